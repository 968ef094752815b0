/*
 * Lazily creates one shared ImageLoader; getInstance is synchronized, so concurrent first calls
 * cannot create two.
 */
package com.ly.quickdev.library.imageloader.utils;

/**
 * The gallery's shared image loader.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
}
