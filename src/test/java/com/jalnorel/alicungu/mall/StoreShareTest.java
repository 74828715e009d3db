package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
public class StoreShareTest {

    @Test
    public void theStoresShareButtonSharesTheLinkTheBackendGives() throws Exception {
        ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class, AppHarness.logIn()).setup().get();
        OnekeyShare.SHOWN.clear();
        // The share link arrives with the store's goods; until then the button has nothing to share.
        assertTrue(AppHarness.waitUntil(() -> {
            OnekeyShare.SHOWN.clear();
            main.findViewById(R.id.shop_store_title_share).performClick();
            return OnekeyShare.SHOWN.get(0).getUrl() != null;
        }, 10000));
        OnekeyShare shared = OnekeyShare.SHOWN.get(0);
        assertEquals("绿野优选", shared.getTitle());
        assertTrue(shared.getUrl(), shared.getUrl().startsWith(AppHarness.baseUrl()));
    }
}
