package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush push service's client, which cannot be had here: it pushes nothing and
 * only hands out one registration id per install, kept in the app's own preferences.
 */
public class JPushInterface {
	private static final String PREFS = "jpush_standin";
	private static final String KEY = "registrationId";
	private static boolean debugMode;

	/**
	 * Only stored here. JPush itself uses it to turn its debug logging on.
	 */
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** Makes this install's registration id the first time. */
	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY)) {
			prefs.edit().putString(KEY, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** This install's registration id, or "" before init. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}
}
