package com.jalnorel.alicungu.audit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What the verification tests share: a fresh member (mobiles 1391...), the way to the hub, pickers, pictures. */
final class AuditSteps {
    static final String PASSWORD = "audit123456";

    private AuditSteps() {
    }

    /** Registers a member through the stand-in's HTTP API (setup only), recommended by the seed member. */
    static void register(String mobile) throws Exception {
        AppHarness.ready();
        post("api.php?m=user&a=regmobile_code", "mobile=" + mobile + "&question=1%2B1&answer=2");
        post("api.php?m=user&a=register", "mobile=" + mobile + "&password=" + PASSWORD + "&invite_mobile="
                + AppHarness.MEMBER + "&code=" + AppHarness.smsCode(mobile));
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Logs the member in and opens the mall's "my" tab; returns the main screen. */
    static ShopMainActivity mall(String mobile) throws Exception {
        Intent next = AppHarness.logIn(mobile, PASSWORD);
        ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class, next).setup().get();
        main.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.shop_bar_my_means_tv) != null, 3000);
        return main;
    }

    /** Clicks a view and starts the screen the app asked for. */
    static <T extends Activity> T open(View view, Class<T> expected) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        return follow(expected);
    }

    static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = AppHarness.nextStartedActivity(5000);
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps a picker field and chooses the row showing text once the list has come. */
    static void pick(Activity activity, int field, String text) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(field).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        if (!AppHarness.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before
                && popup[0].isShowing(), 5000)) {
            throw new AssertionError("no list for " + text + ": " + AppHarness.texts(activity));
        }
        ListView list = popup[0].getContentView().findViewById(R.id.popwindow_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the list");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A photograph as a camera leaves it: a small JPEG file. */
    static File picture(String name) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 190, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF88AACC);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
