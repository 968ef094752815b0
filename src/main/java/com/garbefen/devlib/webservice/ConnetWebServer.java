/*
 * Checks whether a URL answers an HTTP GET, and builds configured GET connections for callers.
 */
package com.garbefen.devlib.webservice;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测试网络连接状态
 */
public class ConnetWebServer {

	public static int connect(String wbUrl) {
		URL url = null;
		int state = 3;
		try {
			url = new URL(wbUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET");

			// A 200 response gives 1 and any other response code gives 2. If building the URL or
			// the request throws, state stays 3.
			state = conn.getResponseCode() == 200 ? 1 : 2;
			conn.disconnect();
		} catch (Exception e) {
			return state;
		}

		return state;

	}

	public static HttpURLConnection getConn(String wbUrl) {
		URL url = null;
		HttpURLConnection conn = null;
		try {
			url = new URL(wbUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");

		} catch (Exception e) {
			conn = null;
		}

		return conn;

	}

}
