package com.jalnorel.alicungu.cycleviewpaper;

import android.content.Context;
import android.os.Handler;

/**
 * Handler of a banner's auto-play messages, on the main thread of the given context; the banner
 * fragment subclasses it with its own handleMessage.
 */
public class CycleHandler extends Handler {

    public CycleHandler(Context context) {
        super(context.getMainLooper());
    }
}
