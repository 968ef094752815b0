package com.ly.quickdev.library.viewpager;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can be zoomed around a point.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scales the image by scale around (focalX, focalY); 1 shows it unzoomed. */
	public void zoomTo(float scale, float focalX, float focalY) {
		Matrix matrix = new Matrix();
		// Scaling about the focal point keeps that point still on screen. Each call replaces the
		// previous zoom rather than adding to it.
		matrix.setScale(scale, scale, focalX, focalY);
		// The image matrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}
}
