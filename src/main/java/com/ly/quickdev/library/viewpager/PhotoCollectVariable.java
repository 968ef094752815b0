/*
 * Process-wide mutable location and screen-size values, zero until assigned.
 */
package com.ly.quickdev.library.viewpager;

public class PhotoCollectVariable {

	public static double LAT = 0;// 纬度
	public static double LNG = 0;// 经度

	public static int screenWidth = 0;// 屏幕宽
	public static int screenHeigh = 0;// 屏幕高度
}
