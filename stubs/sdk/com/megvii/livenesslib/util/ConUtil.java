package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.UUID;

/**
 * Stand-in for the Megvii (Face++) liveness library's helper (com.megvii is not served by the
 * package registries). getUUIDString gives this install's device id for licence requests: made
 * once at random and kept in the app's preferences.
 */
public class ConUtil {

    private static final String PREFS = "megvii_liveness";
    private static final String KEY_UUID = "key_uuid";

    public static String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.NO_WRAP);
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
