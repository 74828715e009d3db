package com.jalnorel.alicungu.audit;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeAuditTest {
    @Test
    public void probe() throws Exception {
        AuditSteps.register("13910000001");
        ShopMainActivity main = AuditSteps.mall("13910000001");
        My_Info_ListActivity hub = AuditSteps.open(main.findViewById(R.id.shop_bar_my_means_tv), My_Info_ListActivity.class);
        System.out.println("HUB " + AppHarness.texts(hub));
    }
}
