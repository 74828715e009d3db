package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibration, the feedback when a scan has returned a result. Needs the VIBRATE permission.
 */
public class DelayUtils {

    public static void delay(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
