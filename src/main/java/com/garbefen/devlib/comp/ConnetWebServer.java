/*
 * Static helpers that either probe a URL with a GET request or return a prepared GET connection
 * that has not yet been opened.
 */
package com.garbefen.devlib.comp;

import java.net.HttpURLConnection;
import java.net.URL;

public class ConnetWebServer {

	/*
	 * 返回1是响应码为200，返回2是其他响应码，返回3是连接出错。
	 */
	public static int connect(String wbUrl) {
		// Starts at 3, so any exception, including a malformed URL, yields 3.
		int result = 3;
		try {
			URL url = new URL(wbUrl); // 创建URL
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 打开连接
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET"); // 获取服务器数据
			if (conn.getResponseCode() == 200)// 是否返回响应成功
			{
				result = 1;
			} else {
				result = 2;
			}
			conn.disconnect();
		} catch (Exception e) {
			result = 3;
		}
		return result;
	}

	/**
	 * Returns a GET connection with a 10-second connect timeout, or null if building it fails. The
	 * caller must connect it.
	 */
	public static HttpURLConnection getConn(String wbUrl) {
		HttpURLConnection conn;
		try {
			URL url = new URL(wbUrl); // 创建URL
			conn = (HttpURLConnection) url.openConnection(); // 打开连接
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET"); // 获取服务器数据
		} catch (Exception e) {
			conn = null;
		}
		return conn;
	}

}
