package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.fragment.WalletFragment;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;
import com.jalnorel.alicungu.shop.fragment.ShopStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mall's tabs and its one-off advertisement. */
@RunWith(RobolectricTestRunner.class)
public class ShopMainTabsTest {

    private static int count(ShopMainActivity main, Class<? extends Fragment> type) {
        int n = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            n += type.isInstance(f) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tabsAreShownAgainButMyTabIsBuiltAnew() throws Exception {
        ShopMainActivity main = Home.mall();
        assertTrue(AppHarness.texts(main).contains("村里村事"));
        View first = Home.tab(main, R.id.shop_main_my, ShopMyCenterFragment.class);
        Home.tab(main, R.id.shop_main_wallet, WalletFragment.class);
        Home.tab(main, R.id.shop_main_store, ShopStoreFragment.class);
        assertTrue(Home.tab(main, R.id.shop_main_my, ShopMyCenterFragment.class) != first);
        assertEquals(1, count(main, ShopMyCenterFragment.class));
        assertEquals(1, count(main, WalletFragment.class));
        assertEquals(1, count(main, ShopStoreFragment.class));
        assertTrue(AppHarness.texts(main).contains("消息中心"));
        assertTrue(!AppHarness.texts(main).contains("村里村事"));
    }

    @Test
    public void mallAdShowsOnTheFirstOpeningOnly() throws Exception {
        ShopMainActivity first = Home.mall();
        View ad = first.findViewById(R.id.shop_main_ad);
        assertTrue(AppHarness.waitUntil(() -> ad.getVisibility() == View.VISIBLE, 5000));
        ad.performClick();
        assertEquals(View.GONE, ad.getVisibility());

        ShopMainActivity again = Robolectric.buildActivity(ShopMainActivity.class, first.getIntent()).setup().get();
        AppHarness.waitUntil(() -> false, 1500);
        assertEquals(View.GONE, again.findViewById(R.id.shop_main_ad).getVisibility());
    }
}
