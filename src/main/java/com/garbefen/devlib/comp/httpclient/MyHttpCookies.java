package com.garbefen.devlib.comp.httpclient;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicHeader;

/**
 * The cookies kept between requests, the proxy to use and the headers every request carries.
 */
public class MyHttpCookies {
	/**
	 * Static, so every instance reads and writes one store, which is null until set.
	 */
	private static CookieStore uCookie = null;
	public MyHttpCookies(Context context) {
	}

	public CookieStore getuCookie() {
		return uCookie;
	}

	public void setuCookie(CookieStore cookieStore) {
		uCookie = cookieStore;
	}

	/** The system's proxy host, or null when it has none. */
	public String getHttpProxyStr() {
		return System.getProperty("http.proxyHost");
	}

	public Header[] getHttpHeader() {
		// Every request asks for JSON in UTF-8.
		return new Header[] { new BasicHeader("Accept", "application/json"),
				new BasicHeader("Accept-Charset", "UTF-8") };
	}
}
