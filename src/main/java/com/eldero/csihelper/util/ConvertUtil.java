/*
 * Converts dp and sp to whole pixels using the display's density and scaled density.
 */
package com.eldero.csihelper.util;

import android.content.Context;

/**
 * 描述：单位转换
 */
public class ConvertUtil {

	/**
	 * 描述：dip转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest; e.g. 11dp at density 1.5 gives 16.5 + 0.5
		// = 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 描述：sp转换为px
	 */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
