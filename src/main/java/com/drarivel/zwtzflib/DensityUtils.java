package com.drarivel.zwtzflib;

import android.content.Context;

public class DensityUtils {
	/**
	 * Density-independent pixels to pixels on this screen, rounded.
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds a positive result. For example, 10 dp at density 1.5
		// gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
