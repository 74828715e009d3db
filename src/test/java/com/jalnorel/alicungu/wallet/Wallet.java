package com.jalnorel.alicungu.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the wallet tests share: a member's wallet tab, following the screen the app starts, reading texts. */
final class Wallet {
    /** Seed members of this area (stubs/backend/seed.json), each with its own state. */
    static final String PASSWORD = "wallet123456";
    static final String PAY_PASSWORD = "135790";

    private Wallet() {
    }

    /** Logs the member in and opens the wallet tab of the screen the app goes on to. */
    static ActivityController<ShopMainActivity> walletTab(String mobile) throws Exception {
        Intent next = AppHarness.logIn(mobile, PASSWORD);
        ActivityController<ShopMainActivity> main = Robolectric.buildActivity(ShopMainActivity.class, next).setup();
        main.get().findViewById(R.id.shop_main_wallet).performClick();
        AppHarness.waitUntil(() -> AppHarness.text(main.get(), R.id.wallet_text_getprofit).startsWith("￥"), 10000);
        return main;
    }

    /** A wallet amount as shown ("￥500.00"), as a number. */
    static float amount(Activity activity, int id) {
        return Float.parseFloat(AppHarness.text(activity, id).replace("￥", ""));
    }

    /**
     * Setup only, straight through the stand-in's HTTP API (before the app logs the member in, as a login ends
     * other sessions): the member draws money from a balance (action splitCash or commissionCash).
     */
    static void drawByApi(String mobile, String action, String money) throws Exception {
        AppHarness.ready();
        JsonObject data = AppHarness.api("m=user&a=login", "mobile", mobile, "password", PASSWORD)
                .getAsJsonObject("data");
        JsonObject result = AppHarness.api("m=account&a=" + action, "money", money, "paypassword", PAY_PASSWORD,
                "access_token", data.get("access_token").getAsString(),
                "usid", data.getAsJsonObject("profile").get("id").getAsString()).getAsJsonObject("result");
        if (result.get("code").getAsInt() != 10000) {
            throw new AssertionError("setup withdrawal refused: " + result);
        }
    }

    /**
     * Selects a tab of the activity's TabHost as tapping its indicator does. Robolectric's TabHost shadow keeps the
     * indicators out of the TabWidget (so they take no taps); the tab is chosen by index as the widget would.
     */
    static void tab(Activity activity, int index) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        AppHarness.waitUntil(() -> false, 300);
    }
}
