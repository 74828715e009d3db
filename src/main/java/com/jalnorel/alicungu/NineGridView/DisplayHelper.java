/*
 * Lazily created singleton that reads display metrics from the application context to convert dp
 * to pixels and to report the screen width.
 */
package com.jalnorel.alicungu.NineGridView;

import android.content.Context;

public class DisplayHelper {


	private Context context;
	private static DisplayHelper instance;

	private DisplayHelper(Context context) {
		this.context = context.getApplicationContext();
	}


	public static DisplayHelper getInstance(Context context) {

		if (null == instance) {
			instance = new DisplayHelper(context);
		}

		return instance;

	}

	/**
	 * dp 转像素
	 */
	public int dpToPx(int dpValue) {
		// Adds 0.5 before truncating so the result rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so
		// 5 px.
		return (int) (0.5 + dpValue * getDensity(context));
	}

	public float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}



}
