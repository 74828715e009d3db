package com.jalnorel.alicungu.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.android.controller.ActivityController;

/** Steps the home-area tests share: a member of their own, the main screens after login, following a click. */
final class Home {
    static final String PASSWORD = "home123456";

    private Home() {
    }

    static ShopMainActivity mall() throws Exception {
        return AppHarness.mall(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD);
    }

    /** Logs in and pays a mall order with WeChat; the success page's 完成 leads to the older main screen. */
    static ActivityController<MainActivity> older(String mobile, String password) throws Exception {
        return AppHarness.mainScreenController(mobile, password);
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
}
