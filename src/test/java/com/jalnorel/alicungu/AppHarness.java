package com.jalnorel.alicungu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalnorel.alicungu.backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part of a run under Robolectric: backend stand-in, signing certificate, waiting, texts, screenshots. */
public final class AppHarness {
    private static final String SERVER_KEY = "alicungu.backend.server";

    private AppHarness() {
    }

    /** The base URL the app is pointed at (the same setting AppConfig reads). */
    public static String baseUrl() {
        return System.getProperty("alicungu.backend", "http://127.0.0.1:8089/");
    }

    /**
     * Starts the backend stand-in once per test run, on the port of the app's base URL. Robolectric loads the
     * test classes again for each sandbox, so the running server is kept where every sandbox sees it.
     */
    public static void backend() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER_KEY) == null) {
                BackendStandIn server = new BackendStandIn();
                server.start(URI.create(baseUrl()).getPort());
                System.getProperties().put(SERVER_KEY, server);
            }
        }
    }

    /** The newest SMS code the stand-in sent to a mobile, read from its /standin/codes page as a person would. */
    public static String smsCode(String mobile) throws Exception {
        URL url = new URL(baseUrl() + "standin/codes?mobile=" + mobile);
        String body;
        try (InputStream in = url.openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonArray list = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("list");
        return list.size() == 0 ? null : list.get(list.size() - 1).getAsJsonObject().get("code").getAsString();
    }

    /** What a person does before using the app: the backend is up and the app's permissions are granted. */
    public static void ready() throws Exception {
        backend();
        // Each test is a fresh start of the app: no session object may outlive the previous test's device.
        java.lang.reflect.Field session = com.jalnorel.alicungu.config.UserManager.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
    }

    /** The seed member of stubs/backend/seed.json. */
    public static final String MEMBER = "13800000000";
    public static final String MEMBER_PASSWORD = "seed123456";

    /**
     * Logs a member in through the login screen as a person does, and returns the screen the app went on to
     * (ShopMainActivity, or AuthenticationActivity for a device that must be verified).
     */
    public static Intent logIn(String mobile, String password) throws Exception {
        ready();
        com.jalnorel.alicungu.activity.LoginActivity login =
                org.robolectric.Robolectric.buildActivity(com.jalnorel.alicungu.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_account_et)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.login_passowrd_et)).setText(password);
        login.findViewById(R.id.login_btn_ok).performClick();
        Intent next = nextStartedActivity(10000);
        if (next == null) {
            throw new AssertionError("login did not lead on: " + texts(login) + " " + ShadowToast.getTextOfLatestToast());
        }
        return next;
    }

    /** Logs the seed member in. */
    public static Intent logIn() throws Exception {
        return logIn(MEMBER, MEMBER_PASSWORD);
    }

    /** Gives the installed package the rebuilt app's own signing certificate (never one made to match). */
    public static void installRebuiltCertificate(Context context) throws Exception {
        byte[] cert;
        try (InputStream in = AppHarness.class.getResourceAsStream("/rebuilt-app.cer")) {
            cert = in.readAllBytes();
        }
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits for the next activity the app starts, from any of its contexts; null when none starts in time. */
    public static Intent nextStartedActivity(long millis) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        return started[0];
    }

    /** Waits for a toast and returns its text; null when none shows in time. */
    public static String nextToast(long millis) {
        waitUntil(() -> ShadowToast.getLatestToast() != null, millis);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees: the activity's window, then the latest dialog's. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity, with the latest dialog over it, into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
