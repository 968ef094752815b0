package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (../shared/API.md), which cannot be had here: a small HTTP server
 * on 127.0.0.1 that checks each request's signature with the app's key, keeps its records in
 * memory and is seeded from data.json beside it (users, shops, products, notices, salary rows).
 */
public class StandInServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] KINDS = { "workApply", "holidayApply", "transferShop", "quitApply" };

    private final Gson gson = new Gson();
    private final String key;
    private final List<Map<String, String>> users, shops, products, messages, salaries;
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private int nextId = 1;
    private HttpServer http;

    public StandInServer(String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        key = data.get("encodingAesKey").getAsString();
        users = rows(data, "users");
        shops = rows(data, "shops");
        products = rows(data, "products");
        messages = new ArrayList<>();
        for (Map<String, String> m : rows(data, "messages")) {
            addMessage(m.get("userId"), m.get("title"), m.get("content"), m.get("createDate"));
        }
        salaries = rows(data, "salaries");
        for (Map<String, String> s : salaries) {
            int ago = (int) Double.parseDouble(s.remove("monthsAgo"));
            s.put("month", LocalDate.now().minusMonths(ago).format(DateTimeFormatter.ofPattern("yyyyMM")));
        }
        for (String kind : KINDS) {
            records.put(kind, new ArrayList<>());
        }
        for (String kind : new String[] { "salesVolume", "daily", "check" }) {
            records.put(kind, new ArrayList<>());
        }
    }

    private List<Map<String, String>> rows(JsonObject data, String name) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                row.put(f.getKey(), f.getValue().getAsString());
            }
            out.add(row);
        }
        return out;
    }

    /** Binds 127.0.0.1 on the port (0: any free one) and starts serving. */
    public synchronized StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/service/", this::handle);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A manager's decision on a request: status "2" approved or "3" rejected. */
    public synchronized void review(String kind, String id, String status) {
        find(kind, id).put("status", status);
    }

    /** A new notice for the user, as the office would send it. */
    public synchronized void addMessage(String userId, String title, String content, String createDate) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextId++));
        m.put("userId", userId);
        m.put("title", title);
        m.put("content", content);
        m.put("createDate", createDate);
        m.put("status", "0");
        m.put("isNewRecord", "false");
        m.put("isUpload", "0");
        messages.add(m);
    }

    /** The records of one kind (workApply ... check, salesVolume, daily), oldest first. */
    public synchronized List<Map<String, String>> records(String kind) {
        return new ArrayList<>(records.get(kind));
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try (InputStream in = ex.getRequestBody()) {
            JsonObject envelope = JsonParser.parseString(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String postData = envelope.get("postData").getAsString();
            String nonce = envelope.get("nonce").getAsString();
            if (!sha1(key + postData + nonce).equals(envelope.get("signature").getAsString())) {
                answer = refuse("签名错误");
            } else {
                String path = ex.getRequestURI().getPath().substring("/api/service/".length());
                synchronized (this) {
                    answer = dispatch(path, JsonParser.parseString(postData).getAsJsonObject());
                }
            }
        } catch (RuntimeException e) {
            answer = refuse("请求格式错误");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject dispatch(String path, JsonObject req) {
        String[] parts = path.split("/");
        String kind = parts[0], action = parts.length > 1 ? parts[1] : "";
        switch (path) {
        case "user/login":
            for (Map<String, String> u : users) {
                if (u.get("loginName").equals(str(req, "loginName")) && u.get("password").equals(str(req, "password"))) {
                    Map<String, String> data = new LinkedHashMap<>(u);
                    data.remove("password");
                    return ok(data, "登录成功");
                }
            }
            return refuse("用户名或密码错误");
        case "user/modifyPassword":
            for (Map<String, String> u : users) {
                if (u.get("userId").equals(str(req, "userId"))) {
                    if (!u.get("password").equals(str(req, "oldPassword"))) {
                        return refuse("原密码错误");
                    }
                    u.put("password", str(req, "newPassword"));
                    return ok(new LinkedHashMap<>(), "密码修改成功");
                }
            }
            return refuse("用户不存在");
        case "shop/list":
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> s : shops) {
                if (s.get("name").contains(str(req, "name"))) {
                    found.add(s);
                }
            }
            return list(found);
        case "product/list":
            return list(products);
        case "salesVolume/save":
            Map<String, String> sale = newRecord("salesVolume", req, "userId", "productId", "sales", "inventory");
            sale.put("productName", lookup(products, "productId", sale.get("productId"), "productName"));
            return ok(sale, "上报成功");
        case "daily/save":
            return ok(newRecord("daily", req, "userId", "content"), "提交成功");
        case "check/save":
            return check(req);
        case "check/list":
            String month = str(req, "month");
            List<Map<String, String>> days = new ArrayList<>();
            for (Map<String, String> c : records.get("check")) {
                if (c.get("userId").equals(str(req, "userId")) && c.get("date").replace("-", "").startsWith(month)) {
                    Map<String, String> row = new LinkedHashMap<>(c);
                    row.remove("userId");
                    row.remove("date");
                    days.add(0, row);
                }
            }
            return list(days);
        case "message/list":
            return page(messages, "userId", req);
        case "salary/list":
            List<Map<String, String>> sheets = new ArrayList<>();
            for (Map<String, String> s : salaries) {
                if (s.get("userId").equals(str(req, "userId")) && s.get("month").equals(str(req, "month"))) {
                    sheets.add(s);
                }
            }
            return list(sheets);
        default:
        }
        if (records.containsKey(kind) && !kind.equals("check")) {
            switch (action) {
            case "list":
                return page(records.get(kind), kind.equals("salesVolume") ? "userId" : "proposer", req);
            case "save":
                if (isRequest(kind)) {
                    return ok(request(kind, newRecord(kind, req, fields(kind))), "提交成功");
                }
                break;
            case "update":
                if (isRequest(kind)) {
                    Map<String, String> r = find(kind, str(req, "id"));
                    if (r == null || !r.get("proposer").equals(str(req, "proposer"))) {
                        return refuse("申请不存在");
                    }
                    if (!"3".equals(r.get("status"))) {
                        return refuse("只有未通过的申请可以修改");
                    }
                    for (String f : fields(kind)) {
                        r.put(f, str(req, f));
                    }
                    r.put("status", "1");
                    return ok(request(kind, r), "提交成功");
                }
                break;
            default:
            }
        }
        return refuse("接口不存在");
    }

    private static boolean isRequest(String kind) {
        return Arrays.asList(KINDS).contains(kind);
    }

    private static String[] fields(String kind) {
        switch (kind) {
        case "holidayApply":
            return new String[] { "proposer", "proposerName", "sdate", "edate", "title", "explain", "type" };
        case "transferShop":
            return new String[] { "proposer", "proposerName", "shopId", "explain", "transferDate" };
        case "quitApply":
            return new String[] { "proposer", "proposerName", "quitDate", "explain" };
        default:
            return new String[] { "proposer", "proposerName", "sdate", "edate", "title", "explain" };
        }
    }

    private Map<String, String> request(String kind, Map<String, String> r) {
        r.putIfAbsent("status", "1");
        if (kind.equals("transferShop")) {
            r.put("shopName", lookup(shops, "id", r.get("shopId"), "name"));
        }
        return r;
    }

    /** Clock in ("0") once a day, clock out ("1") as often as needed, the last one counting. */
    private JsonObject check(JsonObject req) {
        String userId = str(req, "userId"), now = LocalDateTime.now().format(TIME), today = now.substring(0, 10);
        Map<String, String> day = null;
        for (Map<String, String> c : records.get("check")) {
            if (c.get("userId").equals(userId) && c.get("date").equals(today)) {
                day = c;
            }
        }
        boolean in = "0".equals(str(req, "type"));
        if (in && day != null && !day.get("datetimeOn").isEmpty()) {
            return refuse("今天已签到");
        }
        if (day == null) {
            day = newRecord("check", req, "userId");
            day.put("date", today);
            day.put("datetimeOn", "");
            day.put("addressOn", "");
        }
        day.put(in ? "datetimeOn" : "datetimeOff", now);
        day.put(in ? "addressOn" : "addressOff", str(req, "address"));
        return ok(day, in ? "签到成功" : "签退成功");
    }

    private Map<String, String> newRecord(String kind, JsonObject req, String... fields) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(nextId++));
        for (String f : fields) {
            r.put(f, str(req, f));
        }
        r.put("createDate", LocalDateTime.now().format(TIME));
        records.get(kind).add(r);
        return r;
    }

    private Map<String, String> find(String kind, String id) {
        for (Map<String, String> r : records.get(kind)) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static String lookup(List<Map<String, String>> rows, String key, String value, String field) {
        for (Map<String, String> r : rows) {
            if (r.get(key).equals(value)) {
                return r.get(field);
            }
        }
        return "";
    }

    /** The owner's rows, newest first, the page that pageNo (1-based) and pageSize name. */
    private JsonObject page(List<Map<String, String>> rows, String owner, JsonObject req) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (r.get(owner).equals(str(req, "userId"))) {
                mine.add(0, r);
            }
        }
        int pageNo = Integer.parseInt(str(req, "pageNo")), pageSize = Integer.parseInt(str(req, "pageSize"));
        int from = Math.min(mine.size(), (pageNo - 1) * pageSize);
        return list(mine.subList(from, Math.min(mine.size(), from + pageSize)));
    }

    private JsonObject list(List<Map<String, String>> rows) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (Map<String, String> r : rows) {
            Map<String, String> shown = new LinkedHashMap<>(r);
            shown.remove("proposer");
            shown.remove("proposerName");
            list.add(gson.toJsonTree(shown));
        }
        data.add("list", list);
        return answer(true, "", data);
    }

    private JsonObject ok(Map<String, String> data, String message) {
        return answer(true, message, gson.toJsonTree(data));
    }

    private static JsonObject refuse(String message) {
        return answer(false, message, new JsonObject());
    }

    private static JsonObject answer(boolean success, String message, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("success", success);
        a.addProperty("message", message);
        a.add("data", data);
        return a;
    }

    private static String str(JsonObject req, String name) {
        JsonElement e = req.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs on its own: java backend.StandInServer DATA_FILE [PORT]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args[0]).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
    }
}
