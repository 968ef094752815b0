/*
 * Sends HTTP GET and POST requests through an Apache DefaultHttpClient and returns the response
 * body as text, or a string starting with "_____error " on failure. The constructor builds the
 * client with timeouts, redirects and an optional proxy. Each request method then attaches headers
 * and cookies from MyHttpCookies, executes the request, stores cookies back on status 200, and
 * shuts down the connection manager in its finally block. Because of that shutdown,
 * getHttpClient() must be called again before the same instance sends another request.
 */
package com.garbefen.devlib.comp.httpclient;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HttpClient帮助类
 */
public class HttpClients {

	/**
	 * Shared result of the latest request; every path through the three request methods assigns it
	 * before returning it.
	 */
	private String strResult = "服务器无法连接，请检查网络";
	private byte[] bytesResult = null;

	/**
	 * Replaced by each getHttpClient() call; the request methods use whichever client it holds and
	 * shut down its connection manager afterwards.
	 */
	private DefaultHttpClient httpClient;
	private HttpParams httpParams;
	private long contentLength;
	private Context context;

	// 请求重试
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {

			if (executionCount >= 1) {
				// 如果超过最大重试次数,那么就不要继续了
				return false;
			}
			if (exception instanceof NoHttpResponseException) {
				// 如果服务器丢掉了连接,那么就重试
				return true;
			}
			if (exception instanceof SSLHandshakeException) {
				// 不要重试SSL握手异常
				return false;
			}
			// The request is read back from the execution context. HttpPost is an
			// HttpEntityEnclosingRequest and HttpGet is not, so the flag below is true for the
			// POST methods here and false for doGet.
			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
			if (!idempotent) {
				// 如果请求被认为是幂等的，那么就重试
				return true;
			}
			return false;

		}
	};

	/**
	 * 带有参数的Get请求:使用 Map
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doGet(String url, Map params) {
		// A null map is treated as empty, so the URL is requested unchanged.
		if (params == null) {
			params = new HashMap();
		}
		String strParas = "";
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			String val = nullToString(entry.getValue());
			// Each entry is appended as &key=value with the value URL-encoded and a null value
			// sent as empty text; the order follows the map's iteration order.
			strParas = strParas + "&" + key + "=" + URLEncoder.encode(val);
		}
		// Only the first & becomes ?, e.g. "&a=1&b=x+y" turns into "?a=1&b=x+y", which is then
		// appended to url; with no entries url is left as is.
		if (!strParas.equals(""))
			strParas = strParas.replaceFirst("&", "?");
		url = url + strParas;
		return doGet(url);
	}

	/**
	 * 带参数的Get请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String doGet(String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		String strParas = "";
		// Pairs keep their list order, and every pair with a repeated name is sent.
		for (NameValuePair p : params) {
			strParas = strParas + "&" + p.getName() + "="
					+ URLEncoder.encode(p.getValue());
		}
		if (!strParas.equals(""))
			strParas = strParas.replaceFirst("&", "?");
		url = url + strParas;
		return doGet(url);
	}

	/**
	 * Http GET 请求
	 * 
	 * @param url
	 * @return result
	 * */
	public String doGet(String url) {

		HttpGet httpRequest = new HttpGet(url);
		httpRequest.setHeaders(getHeader());

		try {
			// Cookies kept by MyHttpCookies are put into the client before the request, but only
			// when there are any.
			MyHttpCookies myHttpCookies = new MyHttpCookies(context);
			CookieStore cookieStore = myHttpCookies.getuCookie();
			if (cookieStore != null) {
				httpClient.setCookieStore(myHttpCookies.getuCookie());
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only status 200 counts as success. Any other code, e.g. 404, yields "_____error "
			// followed by the status line, such as "HTTP/1.1 404 Not Found", and cookies are then
			// not stored.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				// Saves the client's cookies, including any set by this response, so later
				// requests can use them.
				myHttpCookies.setuCookie(httpClient.getCookieStore());
			} else {
				strResult = "_____error "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, such as a runtime exception, is also turned into an error string,
			// with an empty message when the exception has none.
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on every path, after the result is set; once shutDownClient has run, the client
			// cannot execute again until getHttpClient() builds a new one.
			httpRequest.abort();
			shutDownClient();
		}
		return strResult;

	}

	/**
	 * Http POST 请求
	 * 
	 * @param url
	 * @return result
	 * */
	public String doPost(String url, List<NameValuePair> params) {
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setHeaders(getHeader());

		try {
            // 参数以JSON格式作为请求实体
            JSONObject jo = new JSONObject();
            // Parameters become one flat JSON object of strings; a repeated name keeps only its
            // last value, e.g. [(a,1),(a,2)] sends {"a":"2"}. A null list fails here and is caught
            // below as an error string.
            for (NameValuePair pair : params) {
                jo.put(pair.getName(), pair.getValue());
            }
			// The JSON text is sent as a UTF-8 string entity.
			httpRequest.setEntity(new StringEntity(jo.toString(), HTTP.UTF_8));
			MyHttpCookies myHttpCookies = new MyHttpCookies(context);
			CookieStore cookieStore = myHttpCookies.getuCookie();
			if (cookieStore != null) {
				httpClient.setCookieStore(myHttpCookies.getuCookie());
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				myHttpCookies.setuCookie(httpClient.getCookieStore());
			} else {
				strResult = "_____error "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} finally {
			httpRequest.abort();
			shutDownClient();
		}

		return strResult;
	}

	/**
	 * 传送文件或者字符数据；值为文件路径时上传该文件，否则作为字符数据 Http
	 * POST 请求
	 * 
	 * @param url
	 * @param params
	 *            值为文件路径或者字符数据
	 * @return result
	 */
	public String doImagePost(String url, List<NameValuePair> params) {
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setHeaders(getHeader());

		try {
			boolean upFileFlag = false;
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			ContentBody contentBody;
			for (NameValuePair pair : params) {
				// Each value is tested as a path; only an existing regular file counts, so a path
				// to a missing file or a directory is sent as text.
				File file = new File(pair.getValue());
				// 这里提交的是文件,并且指定编码类型
				if (file.isFile()) {
					contentBody = new FileBody(file);
					upFileFlag = true; // 有文件上传
				} else { // 字符数据
					contentBody = new StringBody(pair.getValue(),
							Charset.forName("UTF-8"));
				}
				mpEntity.addPart(pair.getName(), contentBody);
			}
			// If at least one file was found, the whole request is multipart. Otherwise the
			// multipart entity is dropped and the same pairs are sent form-urlencoded, e.g.
			// [(name,a),(img,/x.jpg)] goes multipart only when /x.jpg exists.
			if (upFileFlag) {
				httpRequest.setEntity(mpEntity);
			} else {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			MyHttpCookies myHttpCookies = new MyHttpCookies(context);
			CookieStore cookieStore = myHttpCookies.getuCookie();
			if (cookieStore != null) {
				httpClient.setCookieStore(myHttpCookies.getuCookie());
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				myHttpCookies.setuCookie(httpClient.getCookieStore());
			} else {
				strResult = "_____error "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			strResult = "_____error " + nullToString(e.getMessage());
			e.printStackTrace();
		} finally {
			httpRequest.abort();
			shutDownClient();
		}

		return strResult;
	}

	/**
	 * Stores the context used by every MyHttpCookies lookup and builds the first client, so the
	 * first request needs no separate setup.
	 */
	public HttpClients(Context ct) {
		super();
		context = ct;
		getHttpClient();
	}

	/**
	 * 创建client
	 * 
	 * @return DefaultHttpClient实例
	 */
	public DefaultHttpClient getHttpClient() {
		// Builds a fresh parameter set and client on each call, with 30000 ms connect and read
		// timeouts, an 8192-byte socket buffer and redirect following.
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		MyHttpCookies myHttpCookies = new MyHttpCookies(context);
		String strProxy = myHttpCookies.getHttpProxyStr();
		// A non-blank stored proxy host is used on port 80; null or blank means direct
		// connections.
		if (strProxy != null && strProxy.trim().length() > 0) {
			// 设置代理
			HttpHost proxy = new HttpHost(strProxy, 80);
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}

		httpClient = new DefaultHttpClient(httpParams);
		// 请求重试
		httpClient.setHttpRequestRetryHandler(requestRetryHandler);

		return httpClient;
	}

	/**
	 * 通过MyHttpCookies获取HTTP头
	 * 
	 * @return Header[]
	 */
	private Header[] getHeader() {
		// Headers come from MyHttpCookies with the current context and are read anew for each
		// request.
		MyHttpCookies myHttpCookies = new MyHttpCookies(context);
		return myHttpCookies.getHttpHeader();
	}

	/**
	 * 关闭client
	 */
	public void shutDownClient() {
		// Shuts down the connection manager of the current client; the request methods already
		// call this in their finally blocks.
		httpClient.getConnectionManager().shutdown();
	}

	public long getContentLength() {
		return contentLength;
	}

	/**
	 * A null value becomes the empty text.
	 */
	public static String nullToString(Object obj) {
		if (obj == null)
			return "";
		else
			return obj.toString();
	}

}
