package com.garbefen.devlib.util.datetime;

import android.content.Context;
import android.view.View;

/**
 * The wheel whose changes and scrolling the wheel listeners are told of.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
