package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Small working replacement for afinal's FinalBitmap, which no registry serves: shows the loading
 * bitmap, reads the image from its URL or file on a worker thread, and then shows it, or the
 * failure bitmap when it cannot be read.
 */
public class FinalBitmap {
	private final Handler handler = new Handler(Looper.getMainLooper());

	private FinalBitmap() {
	}

	/**
	 * The context is unused and nothing is cached, unlike afinal's, which keeps memory and disk
	 * caches.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(ImageView view, String uri, Bitmap loading, Bitmap failed) {
		display(view, uri, 0, 0, loading, failed);
	}

	/** A width or height of 0 keeps the image's own size. */
	public void display(final ImageView view, final String uri, final int width, final int height,
			Bitmap loading, final Bitmap failed) {
		view.setImageBitmap(loading);
		view.setTag(uri);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = read(uri);
				if (bitmap != null && width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				final Bitmap shown = bitmap != null ? bitmap : failed;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri == null ? view.getTag() == null : uri.equals(view.getTag())) {
							view.setImageBitmap(shown);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap read(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				InputStream in = new URL(uri).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			return null;
		}
	}
}
