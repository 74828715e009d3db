package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK social-sharing framework entry (cn.sharesdk is not served by the package
 * registries). There are no share platforms behind it, so initSDK has nothing to set up.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
