package com.jalnorel.alicungu.utils;

import android.content.Context;

import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求参数 for the Volley requests: a new form map holding the session fields access_token
 * and usid of the logged-in user. Before login the map starts empty. Callers add their own
 * fields to the returned map.
 */
public class RequestParams2 {

    public static Map<String, String> getBaseParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        LoginSession session = UserManager.getInstance(context).getLoginSession();
        if (session != null && session.getProfile() != null) {
            params.put("access_token", session.getAccess_token());
            params.put("usid", session.getProfile().getId());
        }
        return params;
    }
}
