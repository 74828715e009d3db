package com.jalnorel.alicungu.utils.keyboard.screen;

import android.content.Context;

public class ScreenUtils {

    private static int screenWidth = -1;

    private static int screenHeight = -1;

    private static float density = -1;

    /**
     * Each value is read once from the first context passed and cached; -1 marks "not read yet",
     * so later calls ignore their context.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0)
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0)
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static float getDensity(Context context) {
        if (density <= 0)
            density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results to nearest: density 1.5 and 3dp give
        // 4.5 + 0.5 = 5px.
        return (int) (getDensity(context) * dp + 0.5f);
    }
}
