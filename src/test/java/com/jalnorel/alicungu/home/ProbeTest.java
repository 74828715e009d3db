package com.jalnorel.alicungu.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Intent next = AppHarness.logIn();
        ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class, next).setup().get();
        AppHarness.waitUntil(() -> false, 1500);
        System.out.println("TAB0 " + AppHarness.texts(main));
        main.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> false, 1500);
        System.out.println("TAB3 " + AppHarness.texts(main));
        main.findViewById(R.id.shop_main_store).performClick();
        main.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> false, 500);
        System.out.println("FRAGS " + main.getSupportFragmentManager().getFragments());
        main.findViewById(R.id.shop_main_wallet).performClick();
        AppHarness.waitUntil(() -> false, 1500);
        System.out.println("TAB1 " + AppHarness.texts(main));
        main.findViewById(R.id.shop_main_shopping_cart).performClick();
        AppHarness.waitUntil(() -> false, 1500);
        System.out.println("TAB2 " + AppHarness.texts(main));
    }
}
