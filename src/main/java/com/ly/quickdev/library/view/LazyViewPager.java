/*
 * Extends ViewPager with its own OnPageChangeListener subtype and a setOnPageChangeListener
 * overload that takes it.
 */
package com.ly.quickdev.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page listener has a type of its own.
 */
public class LazyViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Adds the listener rather than replacing one, so after two calls both listeners are
		// notified.
		addOnPageChangeListener(listener);
	}
}
