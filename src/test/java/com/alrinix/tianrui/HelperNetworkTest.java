/*
 * Starts a local JDK HttpServer that echoes each request back and drives the networking helpers
 * against it. The run helper executes a CommAsyncTask and blocks until its listener stores either
 * the success value or an error string. The first test runs one server through a query GET, a
 * multipart upload, a form post, image fetches and status-code probes. The server sets a cookie
 * only on a request without one, so later echoes show whether the client kept the session. The
 * second test builds signed envelopes with SignatureUtil and posts them through run, checking that
 * a body swapped after signing is refused while the login survives.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.util.SignatureUtil;
import com.garbefen.devlib.comp.CommAsyncTask;
import com.garbefen.devlib.comp.ConnetWebServer;
import com.garbefen.devlib.local.ShareDataLocal;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class HelperNetworkTest extends AppTestBase {
    /**
     * The same bytes serve as the /img response and as the uploaded file's content, so the image
     * fetch can be compared byte for byte.
     */
    private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

    /** Answers each request with what it received, as UTF-8 text without a charset, and sets a cookie on the first. */
    private HttpServer echo() throws IOException {
        // Port 0 makes the system pick a free port; the tests read it back through
        // getAddress().getPort() to build their URLs.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", (HttpExchange ex) -> {
            byte[] body;
            int status = 200;
            // /img returns the fixed image bytes and /missing returns an empty 404; every other
            // path echoes the request.
            if (ex.getRequestURI().getPath().equals("/img")) {
                body = IMAGE;
            } else if (ex.getRequestURI().getPath().equals("/missing")) {
                body = new byte[0];
                status = 404;
            } else {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                // The cookie is set only when the request carries none. The first request
                // therefore echoes cookie=null, and a later echo of session=s1 proves the client
                // stored and resent it.
                if (cookie == null) {
                    ex.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
                }
                // Echo layout is "METHOD URI", then cookie=, then type=, then the raw body.
                // getRequestURI keeps the query as sent, so its percent-encoding can be asserted.
                body = (ex.getRequestMethod() + " " + ex.getRequestURI() + "\ncookie=" + cookie + "\ntype="
                        + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            // For sendResponseHeaders, -1 means no body and 0 would mean a chunked body of unknown
            // length, so an empty body is mapped to -1.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }

    /**
     * The listener may run on another thread, so the result goes through an AtomicReference. The
     * method returns once either callback has stored a non-null value.
     */
    private Object run(String path, String method, Map<String, String> params) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new CommAsyncTask(app, path, method, new CommAsyncTask.TaskFinishedListener() {
            @Override
            public void onFinished(Map r) {
                result.set(r.get(CommAsyncTask.SUCCESS_KEY));
            }

            @Override
            public void onError(String errorMsg) {
                result.set("error: " + errorMsg);
            }
        }).execute(params);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void getsPostsFilesAndImagesKeepingTheCookie() throws Exception {
        HttpServer http = echo();
        try {
            // Pointing the shared server setting at the echo server makes relative paths such as
            // "shop" and "upload" resolve to it.
            ShareDataLocal.getInstance(app).setServer("127.0.0.1:" + http.getAddress().getPort());
            Map<String, String> query = new HashMap<>();
            query.put("name", "东城");
            String got = (String) run("shop", CommAsyncTask.GET_METHOD, query);
            // The Chinese query value must arrive as its UTF-8 percent-encoding, and this first
            // request has no cookie yet.
            assertTrue(got, got.startsWith("GET /shop?name=%E4%B8%9C%E5%9F%8E\ncookie=null\n"));

            File photo = new File(app.getCacheDir(), "photo.jpg");
            Files.write(photo.toPath(), IMAGE);
            Map<String, String> upload = new HashMap<>();
            upload.put("file", photo.getPath());
            upload.put("note", "门店");
            // A "file" entry holding a path makes IMAGE_METHOD send multipart/form-data with the
            // file's name. The cookie from the first response is now echoed back.
            String posted = (String) run("upload", CommAsyncTask.IMAGE_METHOD, upload);
            assertTrue(posted, posted.contains("cookie=session=s1\ntype=multipart/form-data; boundary="));
            assertTrue(posted, posted.contains("filename=\"photo.jpg\"") && posted.contains("门店"));

            upload.remove("file");
            // With the file entry removed, the same method sends an URL-encoded form instead.
            String form = (String) run("upload", CommAsyncTask.IMAGE_METHOD, upload);
            assertTrue(form, form.contains("type=application/x-www-form-urlencoded"));

            // getGetImageResult is called directly rather than through execute, so no listener is
            // needed and the map is read synchronously.
            CommAsyncTask image = new CommAsyncTask(app, "", CommAsyncTask.GET_METHOD, null);
            image.setProcessorUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/img");
            assertArrayEquals(IMAGE, (byte[]) image.getGetImageResult().get(CommAsyncTask.SUCCESS_KEY));
            CommAsyncTask missing = new CommAsyncTask(app, "", CommAsyncTask.GET_METHOD, null);
            missing.setProcessorUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/missing");
            // A 404 with an empty body yields the failure text under ERROR_KEY rather than a
            // success value.
            assertEquals("获取图片失败", missing.getGetImageResult().get(CommAsyncTask.ERROR_KEY));

            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            // Both ConnetWebServer classes map a 200 to 1 and a 404 to 2.
            assertEquals(1, ConnetWebServer.connect(base + "/ok"));
            assertEquals(2, ConnetWebServer.connect(base + "/missing"));
            assertEquals(1, com.garbefen.devlib.webservice.ConnetWebServer.connect(base + "/ok"));
            assertEquals(2, com.garbefen.devlib.webservice.ConnetWebServer.connect(base + "/missing"));
        } finally {
            http.stop(0);
        }
        // Once the server is stopped, a refused connection gives 3, and so does a string that is
        // not a URL.
        assertEquals(3, ConnetWebServer.connect("http://127.0.0.1:" + http.getAddress().getPort() + "/ok"));
        assertEquals(3, com.garbefen.devlib.webservice.ConnetWebServer.connect("not a url"));
    }

    @Test
    public void signsTheEnvelopeThatTheBackendAccepts() throws Exception {
        JSONObject js = new JSONObject().put("name", "");
        JSONObject envelope = new JSONObject(SignatureUtil.signature(js, app));
        // Before login the envelope has no userId. postData is the exact JSON text, the nonce has
        // 16 characters and the signature has 40 lowercase hex characters.
        assertFalse(envelope.has("userId"));
        assertEquals(js.toString(), envelope.getString("postData"));
        assertEquals(16, envelope.getString("nonce").length());
        assertTrue(envelope.getString("signature").matches("[0-9a-f]{40}"));
        String answer = (String) run("api/service/shop/list", CommAsyncTask.POST_METHOD, SignatureUtil.params(js, app));
        // The unmodified signed request is accepted, and the answer lists three shops under
        // data.list.
        assertEquals(3, new JSONObject(answer).getJSONObject("data").getJSONArray("list").length());

        login("lisi", "654321");
        envelope = new JSONObject(SignatureUtil.signature(js, app));
        assertEquals("u2", envelope.getString("userId"));
        // The params are signed over the empty-name JSON, and postData is then replaced. The
        // backend answers with a signature error message instead of failing the call, and the
        // stored login is untouched.
        Map<String, String> forged = SignatureUtil.params(js, app);
        forged.put("postData", new JSONObject().put("name", "东城").toString());
        answer = (String) run("api/service/shop/list", CommAsyncTask.POST_METHOD, forged);
        assertEquals("签名错误", new JSONObject(answer).getString("message"));
        assertTrue(LocalMessage.getInstance(app).isLogined());
    }
}
