package com.jalnorel.alicungu.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps the home-area tests share: a member of their own, the main screens after login, following a click. */
final class Home {
    static final String PASSWORD = "home123456";

    private Home() {
    }

    /** Registers a member (recommended by the seed member) through the stand-in's API, once per run. */
    static void member(String mobile) throws Exception {
        AppHarness.ready();
        if (code(post("api.php?m=user&a=regmobile_code", "mobile", mobile, "question", "1+1", "answer", "2")) != 10000) {
            return; // registered earlier in this run
        }
        JsonObject reg = post("api.php?m=user&a=register", "mobile", mobile, "password", PASSWORD,
                "invite_mobile", AppHarness.MEMBER, "code", AppHarness.smsCode(mobile));
        if (code(reg) != 10000) {
            throw new AssertionError(reg.toString());
        }
    }

    private static int code(JsonObject reply) {
        return reply.getAsJsonObject("result").get("code").getAsInt();
    }

    static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.baseUrl() + path).openConnection();
        c.setDoOutput(true);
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

    /** Logs in and pays a mall order with WeChat; the success page's 完成 leads to the older main screen. */
    static ActivityController<MainActivity> older(String mobile, String password) throws Exception {
        return AppHarness.mainScreenController(mobile, password);
    }

    /** Clicks a view and returns the Intent of the screen the app asked for. */
    static Intent started(View view, Class<? extends Activity> expected) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        Intent intent = AppHarness.nextStartedActivity(3000);
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** Clicks a view and starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(View view, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(view, expected)).setup().get();
    }

    /** Clicks a bottom tab (0 for none) and returns the view of the visible fragment of that type. */
    static View tab(FragmentActivity main, int radio, Class<? extends Fragment> type) {
        if (radio != 0) {
            main.findViewById(radio).performClick();
            AppHarness.waitUntil(() -> false, 300);
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible " + type.getSimpleName());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows as they are drawn. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).length() > 0 && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
