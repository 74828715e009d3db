package com.jalnorel.alicungu.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Steps the home-area tests share: a member of their own, the main screens after login, following a click. */
final class Home {
    static final String PASSWORD = "home123456";

    private Home() {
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
