package com.jalnorel.alicungu.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps the home-area tests share: a member of their own, the mall after login, following a click. */
final class Home {
    static final String PASSWORD = "home123456";

    private Home() {
    }

    /** Registers a member (recommended by the seed member) through the stand-in's API, once per run. */
    static void member(String mobile) throws Exception {
        AppHarness.ready();
        JsonObject sent = post("api.php?m=user&a=regmobile_code", "mobile", mobile, "question", "1+1", "answer", "2");
        if (sent.getAsJsonObject("result").get("code").getAsInt() != 10000) {
            return; // registered earlier in this run
        }
        JsonObject reg = post("api.php?m=user&a=register", "mobile", mobile, "password", PASSWORD,
                "invite_mobile", AppHarness.MEMBER, "code", AppHarness.smsCode(mobile));
        if (reg.getAsJsonObject("result").get("code").getAsInt() != 10000) {
            throw new AssertionError(reg.toString());
        }
    }

    static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs the member in and opens the mall the login leads to. */
    static ShopMainActivity mall(String mobile, String password) throws Exception {
        Intent next = AppHarness.logIn(mobile, password);
        ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class, next).setup().get();
        AppHarness.waitUntil(() -> false, 300);
        return main;
    }

    static ShopMainActivity mall() throws Exception {
        return mall(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD);
    }

    /** Logs in and finishes a payment's success page, which leads to the older main screen. */
    static org.robolectric.android.controller.ActivityController<com.jalnorel.alicungu.activity.MainActivity> older(
            String mobile, String password) throws Exception {
        AppHarness.logIn(mobile, password);
        Intent paid = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jalnorel.alicungu.activity.PaySuccess.class)
                .putExtra("order_id", "P1001").putExtra("pay_name", "微信支付").putExtra("money", "12.50");
        Activity success = Robolectric.buildActivity(com.jalnorel.alicungu.activity.PaySuccess.class, paid).setup().get();
        success.findViewById(R.id.head_text_right).performClick();
        Intent next = AppHarness.nextStartedActivity(2000);
        if (next == null || !com.jalnorel.alicungu.activity.MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("完成 led to " + next);
        }
        return Robolectric.buildActivity(com.jalnorel.alicungu.activity.MainActivity.class, next).setup();
    }

    /** Clicks a tab of the older main screen and returns its fragment's view. */
    static View tab(com.jalnorel.alicungu.activity.MainActivity main, int radio, Class<? extends Fragment> type) {
        main.findViewById(radio).performClick();
        AppHarness.waitUntil(() -> false, 200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible " + type.getSimpleName());
    }

    /** Clicks a view and starts the screen the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(View view, Class<T> expected) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        Intent intent = AppHarness.nextStartedActivity(3000);
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The view of the tab fragment of the mall (after its tab was clicked). */
    static View tab(ShopMainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible " + type.getSimpleName());
    }

    /** The texts of a list's rows as they are drawn. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            collect(row, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t != null && t.length() > 0 && v.getVisibility() == View.VISIBLE) {
                out.add(t.toString());
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
