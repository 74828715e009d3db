package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnorel.alicungu.wxpay.EncryptUtils;

import merchant.utils.DeviceUtils;

/**
 * Facts about the installed app and the device that requests send to the server.
 */
public class AppUtils {

    /**
     * The installed versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The device identifier: the ANDROID_ID, which needs no permission, or "" where the system has
     * none.
     */
    public static String getDeviceId(Context context) {
        String id = DeviceUtils.getAndroidId(context);
        return id != null ? id : "";
    }

    /**
     * The Android release, e.g. "9".
     */
    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * The salted digest of the device id, the same machine_code that login and device
     * verification send.
     */
    public static String getMachineCode(Context context) {
        return EncryptUtils.digest((getDeviceId(context) + "cungu").getBytes());
    }
}
