/*
 * Wraps View.postOnAnimation, which exists from API 16, so that call stays in this one class.
 */
package com.ly.quickdev.library.viewpager;

import android.annotation.TargetApi;
import android.view.View;

/**
 * postOnAnimation 从 SDK 16 才有，单独放在这里调用
 */
@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(final View view, final Runnable action) {
		view.postOnAnimation(action);
	}
}
