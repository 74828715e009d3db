package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK social-sharing framework entry (cn.sharesdk is not served by the package
 * registries). There are no share platforms behind it; initSDK only notes that it was called.
 */
public class ShareSDK {

    private static volatile boolean initialized;

    public static void initSDK(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
