package com.jalnorel.alicungu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.activity.PaySuccess;
import com.jalnorel.alicungu.backend.BackendStandIn;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.activity.ShopMyOrder;
import com.jalnorel.alicungu.shop.activity.ShopSelectPayType;
import com.jalnorel.alicungu.shop.fragment.ShopObligationFg;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

    /**
     * The older main screen as the app reaches it: the member logs in, pays an unpaid mall order with WeChat
     * (我的 → 待付款 → 付款 → 微信支付), WeChat (played by {@link #weChatAnswers}) answers paid, and 完成 on the
     * success page opens MainActivity. Only the order itself is placed beforehand, through the stand-in's API.
     */
    public static ActivityController<MainActivity> mainScreenController(String mobile, String password)
            throws Exception {
        ShopMainActivity mall = Robolectric.buildActivity(ShopMainActivity.class, logIn(mobile, password)).setup().get();
        unpaidOrder(mobile);
        mall.findViewById(R.id.shop_main_my).performClick();
        waitUntil(() -> mall.findViewById(R.id.shop_my_daifukuan_rl) != null, 10000);
        ShopMyOrder orders = open(mall.findViewById(R.id.shop_my_daifukuan_rl), ShopMyOrder.class);
        waitUntil(() -> false, 300);
        ListView unpaid = null;
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            unpaid = f instanceof ShopObligationFg ? (ListView) f.getView().findViewById(R.id.listview) : unpaid;
        }
        ShopSelectPayType pay = open(row(unpaid, 0).findViewById(R.id.shop_my_order_item_payment),
                ShopSelectPayType.class);
        row((ListView) pay.findViewById(R.id.shop_select_pay_type_listview), 0).findViewById(R.id.shop_pay_type_item_rl)
                .performClick();
        pay.findViewById(R.id.shop_select_pay_type_bottom).performClick();
        if (!waitUntil(pay::isFinishing, 10000)) {
            throw new AssertionError("the WeChat payment did not start: " + texts(pay) + " " + ShadowToast.getTextOfLatestToast());
        }
        Intent answer = weChatAnswers(0);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        Intent paid = nextStartedActivity(3000);
        if (paid == null || !PaySuccess.class.getName().equals(paid.getComponent().getClassName())) {
            throw new AssertionError("a paid answer did not lead to PaySuccess: " + paid + " " + ShadowToast.getTextOfLatestToast());
        }
        Activity success = Robolectric.buildActivity(PaySuccess.class, paid).setup().get();
        return Robolectric.buildActivity(MainActivity.class,
                started(success.findViewById(R.id.head_text_right), MainActivity.class)).setup();
    }

    public static MainActivity mainScreen(String mobile, String password) throws Exception {
        return mainScreenController(mobile, password).get();
    }

    /** The seed member's older main screen. */
    public static MainActivity mainScreen() throws Exception {
        return mainScreen(MEMBER, MEMBER_PASSWORD);
    }

    /**
     * Plays the WeChat app answering a payment (errCode 0: paid): the SDK's own channel sends a PayResp from the
     * WeChat package to the app's pay result entry, as WeChat does. Returns the Intent the app received.
     */
    public static Intent weChatAnswers(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        if (!MMessageActV2.send(weChat, args)) {
            throw new AssertionError("the SDK did not send the answer");
        }
        Intent sent = nextStartedActivity(3000);
        if (sent == null || !args.targetClassName.equals(sent.getComponent().getClassName())) {
            throw new AssertionError("the answer did not reach the pay entry: " + sent);
        }
        return sent;
    }

    /** Setup only: an unpaid mall order of the logged-in member, placed through the stand-in's API unless one waits. */
    private static void unpaidOrder(String mobile) throws Exception {
        if (api("m=orderMall&a=index", "status", "1").getAsJsonObject("data").getAsJsonArray("list").size() > 0) {
            return;
        }
        JsonArray addresses = api("m=goods&a=address_manage").getAsJsonObject("data").getAsJsonArray("list");
        if (addresses.size() == 0) {
            addresses = api("m=goods&a=edit_address", "a_name", "收货人", "a_mobile", mobile, "province", "浙江省",
                    "city", "杭州市", "area", "西湖区", "address", "茶村1号").getAsJsonObject("data").getAsJsonArray("list");
        }
        api("m=goods&a=buy", "proid", "103", "num", "1");
        JsonObject order = api("m=goodsCart&a=generate_order", "type", "2",
                "a_id", addresses.get(0).getAsJsonObject().get("a_id").getAsString());
        if (order.getAsJsonObject("result").get("code").getAsInt() != 10000) {
            throw new AssertionError("no order: " + order);
        }
    }

    /**
     * Setup only (never a step under test): posts a form to the stand-in's api.php?ACTION (e.g. "m=user&a=login"),
     * with the logged-in member's base parameters (access_token, usid) when the app holds a session; the given keys
     * and values come after them, so explicit tokens win. Returns the reply's JSON, whatever its code.
     */
    public static JsonObject api(String action, String... keysAndValues) throws Exception {
        Map<String, String> params = RequestParams2.getBaseParams(RuntimeEnvironment.getApplication());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "api.php?" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Setup only: {@link #api}, failing unless the stand-in answers 10000. */
    public static JsonObject apiOk(String action, String... keysAndValues) throws Exception {
        JsonObject reply = api(action, keysAndValues);
        if (code(reply) != 10000) {
            throw new AssertionError(action + ": " + reply);
        }
        return reply;
    }

    /** The reply code of an {@link #api} answer (10000: done). */
    public static int code(JsonObject reply) {
        return reply.getAsJsonObject("result").get("code").getAsInt();
    }

    /**
     * Setup only: registers a member through the stand-in's API (regmobile_code with a captcha question and answer,
     * then register with the SMS code the stand-in sent). Returns false when the mobile was registered already
     * (earlier in this run); fails when the registration itself is refused.
     */
    public static boolean register(String mobile, String password, String inviterMobile) throws Exception {
        ready();
        if (code(api("m=user&a=regmobile_code", "mobile", mobile, "question", "1+1", "answer", "2")) != 10000) {
            return false;
        }
        JsonObject reg = api("m=user&a=register", "mobile", mobile, "password", password,
                "invite_mobile", inviterMobile, "code", smsCode(mobile));
        if (code(reg) != 10000) {
            throw new AssertionError("register " + mobile + ": " + reg);
        }
        return true;
    }

    /** Starts the screen an Intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a view and returns the Intent of the screen the app asked for, which must be of the expected type. */
    public static Intent started(View view, Class<? extends Activity> expected) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        return expect(nextStartedActivity(10000), expected);
    }

    /** Clicks a view and starts the screen the app asked for, as the system would. */
    public static <T extends Activity> T open(View view, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(view, expected)).setup().get();
    }

    /** Starts the screen the app asked for last, which must be of the expected type. */
    public static <T extends Activity> T next(Class<T> expected) {
        return Robolectric.buildActivity(expected, expect(nextStartedActivity(10000), expected)).setup().get();
    }

    private static Intent expect(Intent intent, Class<? extends Activity> expected) {
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** The row view a list shows at position n, once the list has laid out that many rows. */
    public static View row(ListView list, int n) {
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 720, 4000);
            return list.getChildCount() > n;
        }, 10000);
        if (list.getChildCount() <= n) {
            throw new AssertionError("the list shows " + list.getChildCount() + " rows");
        }
        return list.getChildAt(n);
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

    /** Waits until the screen shows the text, and fails if it does not. */
    public static void waitFor(Activity activity, String text) {
        if (!waitUntil(() -> texts(activity).contains(text), 10000)) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of a list's rows as they are drawn; none while it has no adapter. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    /** Logs the member in and opens the mall the login leads to. */
    public static ShopMainActivity mall(String mobile, String password) throws Exception {
        ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class, logIn(mobile, password)).setup().get();
        waitUntil(() -> false, 300);
        return main;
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
