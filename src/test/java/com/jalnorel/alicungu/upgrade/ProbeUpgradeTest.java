package com.jalnorel.alicungu.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.activity.*;
import com.jalnorel.alicungu.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeUpgradeTest {
    @Test
    public void probe() throws Exception {
        System.out.println("LOGIN " + AppHarness.logIn("13900000011", "team123456"));
        Class<?>[] cls = {Update_SpreadActivity.class, Update_List.class, UpgradeActivity.class, UpgradeCunZhang.class,
                UpgradeAndShare.class, UpgradeAndShare_New.class, UpgradeZhuangZhu.class, MyRateActivity.class,
                LimitAndRateActivity.class, LimitAndRate_P_Activity.class, MerchantActivity.class, RealMerchantActivity.class,
                MySuperiorActivity.class, ShareMakeMoneyActivity.class, TxtGeneralizeActivity.class, ShareWebActivity.class,
                SharePosWebActivity.class, SelectMainWebActivity.class, FundRankingListActivity.class, WXPayEntryActivity.class,
                MainActivity.class};
        for (Class<?> c : cls) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                Activity a = (Activity) Robolectric.buildActivity((Class) c, i).setup().get();
                AppHarness.waitUntil(() -> false, 2500);
                System.out.println("SCREEN " + c.getSimpleName() + " " + AppHarness.texts(a));
            } catch (Throwable t) {
                System.out.println("SCREEN " + c.getSimpleName() + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
        Bundle b = new Bundle();
        b.putString("lfid", "11"); b.putString("title", "农夫店主");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyMerchant_MainActivity.class).putExtras(b);
        try {
            Activity a = Robolectric.buildActivity(MyMerchant_MainActivity.class, i).setup().get();
            AppHarness.waitUntil(() -> false, 3000);
            System.out.println("SCREEN MyMerchant " + AppHarness.texts(a));
        } catch (Throwable t) { t.printStackTrace(System.out); }
        Bundle u = new Bundle();
        u.putString("money", "99.00"); u.putString("lfid", "1"); u.putString("level", "2"); u.putString("flag", "0");
        u.putInt("is_update", 1); u.putString("level_name", "庄主");
        try {
            Activity a = Robolectric.buildActivity(Update_typeActivity.class, new Intent(RuntimeEnvironment.getApplication(), Update_typeActivity.class).putExtras(u)).setup().get();
            System.out.println("SCREEN Update_type " + AppHarness.texts(a));
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
