package com.jalnorel.alicungu.account;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorel.alicungu.AppHarness;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Setup for the account tests: members of their own (mobiles 1396...), made through the stand-in's HTTP API. */
final class Members {
    private Members() {
    }

    /** Posts to api.php?m=..&a=.. and returns the reply's JSON; fails unless the stand-in answers 10000. */
    static JsonObject post(String module, String action, String... keysAndValues) throws Exception {
        JsonObject reply = reply(module, action, keysAndValues);
        if (reply.getAsJsonObject("result").get("code").getAsInt() != 10000) {
            throw new AssertionError(module + "/" + action + ": " + reply);
        }
        return reply;
    }

    /** Posts to api.php?m=..&a=.. and returns the reply's JSON, whatever its code. */
    static JsonObject reply(String module, String action, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder("os=Android");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append('&').append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(AppHarness.baseUrl() + "api.php?m=" + module + "&a=" + action)
                .openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = http.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** A new member recommended by the seed member. */
    static void register(String mobile, String password) throws Exception {
        AppHarness.ready();
        post("user", "regmobile_code", "mobile", mobile, "question", "setup", "answer", "setup");
        post("user", "register", "mobile", mobile, "password", password, "code", AppHarness.smsCode(mobile),
                "invite_mobile", AppHarness.MEMBER);
    }

    /** Starts the screen an Intent names, as the system does. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
