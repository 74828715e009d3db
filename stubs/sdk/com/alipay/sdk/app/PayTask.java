package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay app-payment SDK's PayTask (com.alipay.sdk is not served by the package
 * registries). It is a billing stand-in: no payment can be made through it, so every order is
 * answered as not paid, in the SDK's documented result form
 * resultStatus={6001};memo={...};result={} ("user cancelled").
 */
public class PayTask {

    /** Alipay's status for "the user cancelled the payment". */
    public static final String STATUS_USER_CANCEL = "6001";
    public static final String MEMO_USER_CANCEL = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order in orderInfo and blocks until the flow ends. The answer is always
     * "not paid": resultStatus={6001};memo={用户中途取消};result={}
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS_USER_CANCEL + "};memo={" + MEMO_USER_CANCEL + "};result={}";
    }

    /**
     * As pay, with the answer split into a map under the keys resultStatus, memo and result.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return parse(pay(orderInfo, isShowPayLoading));
    }

    /** Splits key={value};key={value} into a map. */
    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        for (String part : raw.split(";")) {
            int eq = part.indexOf("={");
            if (eq > 0 && part.endsWith("}")) {
                map.put(part.substring(0, eq), part.substring(eq + 2, part.length() - 1));
            }
        }
        return map;
    }
}
