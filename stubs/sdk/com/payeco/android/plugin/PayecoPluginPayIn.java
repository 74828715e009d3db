package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the Payeco payment plugin entry (com.payeco.android.plugin is not served by the
 * package registries). It is a billing stand-in: no payment can be made through it, so every order
 * ends unpaid. The answer comes back on the main thread as the plugin's JSON value
 * {"value":"用户取消支付"} (a non-empty value means not paid), with no error code.
 */
public class PayecoPluginPayIn {

    public static final String NOT_PAID_MESSAGE = "用户取消支付";

    public static void doPay(Activity activity, Map<String, String> params, final PayecoPluginPayCallBack callBack) {
        final String answer = "{\"value\":\"" + NOT_PAID_MESSAGE + "\"}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(answer, null, null);
            }
        });
    }
}
