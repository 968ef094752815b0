package com.garbefen.devlib.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's in-memory cache, started once when the application starts.
 */
public class CacheService {
	private static Map<String, Object> cache;

	public static synchronized void start() {
		// Calling start again keeps the existing map and its entries.
		if (cache == null) {
			cache = new ConcurrentHashMap<String, Object>();
		}
	}
}
