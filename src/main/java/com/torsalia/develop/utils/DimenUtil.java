/*
 * Converts dp to pixels and forwards screen-width queries to PhoneUtil.
 */
package com.torsalia.develop.utils;

import android.content.Context;

public class DimenUtil {

	/**
	 * 描述：dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 描述：获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		return PhoneUtil.getScreenWidth(context);
	}
}
