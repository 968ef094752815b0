package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's map SDK, which cannot be had here: the app shows no map, so initializing
 * only records that it was asked for.
 */
public class SDKInitializer {
	private static boolean initialized;

	public static void initialize(Context context) {
		// Sets nothing up, unlike Baidu's, which starts its map engine.
		initialized = context != null;
	}
}
