/*
 * Converts dp to pixels and reads the current screen size from the context's display metrics.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DimensionUtil {

	/**
	 * dp 转像素，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results; e.g. 10 dp at density 2.75 gives
		// 27.5 + 0.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（像素），随横竖屏变化
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素），随横竖屏变化
	 */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
