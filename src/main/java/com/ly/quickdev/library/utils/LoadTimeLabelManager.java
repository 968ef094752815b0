/*
 * Stores a refresh timestamp in the default shared preferences and later turns it into a short
 * Chinese label. The key is the caller's context class name wrapped in double quotes, so
 * setLoadTime and getLoadTime share a value only when given contexts of the same class. A class
 * that never saved reads as the current time and so shows as today.
 */
package com.ly.quickdev.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LoadTimeLabelManager {

	/**
	 * 保存刷新时间
	 * 
	 * @param context
	 */
	public static void setLoadTime(long time, Context context) {
		System.out.println("---------------------___________________-");
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor e = preferences.edit();
			// For a context of class a.b.Main the key is "a.b.Main" including the quote
			// characters.
			e.putLong("\"" + context.getClass().getName() + "\"", time);
			e.commit();
			System.out.println("获取到的时间为"
					+ PreferenceManager.getDefaultSharedPreferences(context)
							.getLong("\"" + context.getClass().getName() + "\"", 0)
					+ "------" + context.getClass().getName());
		}

	}

	/**
	 * 获取刷新时间
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoadTime(Context context) {
		if (context == null) {
			return "";
		}
		SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
		long time = PreferenceManager.getDefaultSharedPreferences(context)
				.getLong("\"" + context.getClass().getName() + "\"", System.currentTimeMillis());
		System.out.println("执行了-----" + time + "*************" + System.currentTimeMillis()
				+ "*****" + (time - System.currentTimeMillis()));
		StringBuilder realTime = new StringBuilder();
		Calendar now = Calendar.getInstance();
		Calendar loaded = Calendar.getInstance();
		loaded.setTimeInMillis(time);
		// Days of the year, with the length of the refresh's year added for each year since, so a
		// refresh on 31 December seen on 1 January was yesterday.
		int daysAgo = now.get(Calendar.DAY_OF_YEAR) - loaded.get(Calendar.DAY_OF_YEAR)
				+ (now.get(Calendar.YEAR) - loaded.get(Calendar.YEAR)) * loaded.getActualMaximum(Calendar.DAY_OF_YEAR);
		// For example, a refresh two days earlier in the same year gives daysAgo 2 and "前天"
		// followed by HH:mm. Three or more days, or a later day such as a negative daysAgo, fall
		// through to the MM-dd HH:mm form.
		if (daysAgo == 0) {
			realTime.append("最近更新:今天");
			realTime.append(mDateFormat.format(new Date(time)));
		} else if (daysAgo == 1) {
			realTime.append("最近更新:昨天");
			realTime.append(mDateFormat.format(new Date(time)));
		} else if (daysAgo == 2) {
			realTime.append("最近更新:前天");
			realTime.append(mDateFormat.format(new Date(time)));
		} else {
			realTime.append(mDateTimeFormat.format(new Date(time)));
		}
		return realTime.toString();
	}

}
