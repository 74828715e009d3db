package com.jalnorel.alicungu.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.view.PullToRefreshListView;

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
        AppHarness.waitUntil(() -> text(main.get(), R.id.wallet_text_getprofit).startsWith("￥"), 10000);
        return main;
    }

    /** A wallet amount as shown ("￥500.0"), as a number. */
    static float amount(Activity activity, int id) {
        return Float.parseFloat(text(activity, id).replace("￥", ""));
    }

    /** Clicks a view and starts, as the system would, the screen the app asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(View clicked, Class<T> expected) throws Exception {
        clicked.performClick();
        Intent next = AppHarness.nextStartedActivity(5000);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Rows of a list, or of the list inside a pull-to-refresh list; 0 while it has no adapter. */
    static int rows(View root, int listId) {
        View v = root.findViewById(listId);
        ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getList() : (ListView) v;
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
