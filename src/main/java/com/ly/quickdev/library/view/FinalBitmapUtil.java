/*
 * Shows an image in an ImageView through a FinalBitmap, passing a loading bitmap and a failure
 * bitmap. Both are decoded from resources on first use and kept in static fields for later calls.
 * When the FinalBitmap is null, nothing is loaded.
 */
package com.ly.quickdev.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ly.quickdev.library.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片加载工具类
 * 
 */
public class FinalBitmapUtil {

	private static Bitmap loadingBitmap, loadFailBitmap;

	public static void loadBitMap(Context mContext, FinalBitmap fb, ImageView imgView,
			String filePath) {
		if (fb != null) {
			if (loadingBitmap == null) {
				loadingBitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.image_loading);
			}
			if (loadFailBitmap == null) {
				loadFailBitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.image_loading_error);
			}

			fb.display(imgView, filePath, loadingBitmap, loadFailBitmap);

		}

	}

}
