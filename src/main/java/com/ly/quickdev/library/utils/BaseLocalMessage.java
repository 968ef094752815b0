/*
 * Keeps one lazily created instance over the private preferences file "user", and reads and writes
 * one boolean under the key "exit", which defaults to false.
 */
package com.ly.quickdev.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户设置
 * 
 */
public class BaseLocalMessage {

	public static SharedPreferences.Editor editor;

	private static BaseLocalMessage sInstance;

	private SharedPreferences mSharedPreferences;

	private BaseLocalMessage(Context context) {
		mSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static BaseLocalMessage getInstance(Context context) {
		if (sInstance == null) {
			// Only the first caller's context opens the preferences; contexts passed on later
			// calls are ignored.
			sInstance = new BaseLocalMessage(context);
		}
		return sInstance;
	}

	/**
	 * 获取是否退出应用
	 * 默认为false，用户不退出
	 * 如果为true，则用户退出
	 */
	public boolean getExitBoolean() {
		return mSharedPreferences.getBoolean("exit", false);
	}

	/**
	 * 设置退出应用
	 */
	public void setExitBoolean(boolean flag) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		editor.putBoolean("exit", flag);
		// commit writes synchronously and returns whether it succeeded; that result is discarded
		// here.
		editor.commit();
	}

}
