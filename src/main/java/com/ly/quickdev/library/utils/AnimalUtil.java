package com.ly.quickdev.library.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimalUtil {

	/**
	 * 显示或隐藏动画
	 * @param view ----- 显示的view控件
	 * @param start ---- 起始的比例
	 * @param end ------ 终点的比例
	 * @param time ----- 时间长度
	 */
	public static void showOrHiddenAnimal(View view, float start, float end, int time) {
		// setFillAfter keeps the end alpha after the animation, so passing end 0 leaves the view
		// invisible but still laid out.
		AlphaAnimation hiddenOrShow = new AlphaAnimation(start, end);
		hiddenOrShow.setDuration(time);
		hiddenOrShow.setFillAfter(true);
		view.startAnimation(hiddenOrShow);
		System.out.println("执行了这个动画");
	}
	

	
}
