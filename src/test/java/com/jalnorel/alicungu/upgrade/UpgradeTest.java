package com.jalnorel.alicungu.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.activity.UpgradeRechargeActivity;
import com.jalnorel.alicungu.activity.Update_List;
import com.jalnorel.alicungu.activity.Update_typeActivity;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private static ListView levels(Update_List screen) {
        ListView list = screen.findViewById(R.id.update_list);
        AppHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
        return list;
    }

    /** Update_List: a 农夫 (level id 11, rank 1) is offered every paid level; the order opens the upgrade pay page. */
    @Test
    public void farmerOrdersAnUpgradeAndGetsItsPayPage() throws Exception {
        AppHarness.logIn(Steps.FARMER, Steps.PASSWORD);
        Update_List screen = Robolectric.buildActivity(Update_List.class).setup().get();
        ListView list = levels(screen);
        View squire = Steps.row(list, 1);
        assertEquals(View.VISIBLE, squire.findViewById(R.id.update_list_item_text_go).getVisibility());
        squire.findViewById(R.id.update_list_item_text_go).performClick();
        Intent next = AppHarness.nextStartedActivity(10000);
        assertEquals(UpgradeRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("lfid"));
        assertEquals("99.00", next.getStringExtra("money"));
        assertTrue(next.getStringExtra("url").endsWith("sn=" + next.getStringExtra("sn")));
        UpgradeRechargeActivity pay = AppHarness.open(next);
        assertTrue(AppHarness.texts(pay).contains("升级充值"));
        WebView page = pay.findViewById(R.id.upgrade_recharge_code_webview);
        assertEquals(next.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
    }

    /** Rows at or below the member's rank have no upgrade button (庄主: rank 2). */
    @Test
    public void levelListOffersOnlyHigherLevels() throws Exception {
        AppHarness.logIn(Steps.SQUIRE, Steps.PASSWORD);
        ListView list = levels(Robolectric.buildActivity(Update_List.class).setup().get());
        assertEquals(View.GONE, Steps.row(list, 1).findViewById(R.id.update_list_item_text_go).getVisibility());
        assertEquals(View.VISIBLE, Steps.row(list, 2).findViewById(R.id.update_list_item_text_go).getVisibility());
    }

    /** Status 0 (incomplete) is told to complete the profile, status 2 (under review) to wait; neither gets an order. */
    @Test
    public void membersNotYetOpenedGetNoOrder() throws Exception {
        AppHarness.logIn(Steps.INCOMPLETE, Steps.PASSWORD);
        Update_List list = Robolectric.buildActivity(Update_List.class).setup().get();
        Steps.row(levels(list), 2).findViewById(R.id.update_list_item_text_go).performClick();
        assertTrue(AppHarness.texts(list).contains("请完善资料"));
        Activity share = Robolectric.buildActivity(com.jalnorel.alicungu.activity.UpgradeAndShare_New.class).setup().get();
        share.findViewById(R.id.upgrade_and_share_ll2).performClick();
        assertTrue(AppHarness.texts(share).contains("您的资料未完善，请先完善!"));
        assertNull(AppHarness.nextStartedActivity(500));

        AppHarness.logIn(Steps.PENDING, Steps.PASSWORD);
        Update_List pending = Robolectric.buildActivity(Update_List.class).setup().get();
        Steps.row(levels(pending), 2).findViewById(R.id.update_list_item_text_go).performClick();
        assertTrue(AppHarness.texts(pending).contains("还在审核中，请等待"));
    }

    /** Update_typeActivity: a target at or below the member's rank is refused; a higher one orders and opens the pay page. */
    @Test
    public void upgradeTypeChecksTheTargetThenOrders() throws Exception {
        AppHarness.logIn(Steps.SQUIRE, Steps.PASSWORD);
        Bundle same = new Bundle();
        same.putString("lfid", "1");
        same.putString("level", "2");
        same.putString("flag", "0");
        same.putInt("is_update", 1);
        Update_typeActivity refused = Robolectric.buildActivity(Update_typeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Update_typeActivity.class).putExtras(same)).setup().get();
        refused.findViewById(R.id.activity_update_rela_type_two).performClick();
        assertTrue(AppHarness.texts(refused).contains("无法升级到该级别！"));

        Bundle higher = new Bundle(same);
        higher.putString("lfid", "2");
        higher.putString("level", "3");
        higher.putString("money", "499.00");
        Update_typeActivity type = Robolectric.buildActivity(Update_typeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Update_typeActivity.class).putExtras(higher)).setup().get();
        type.findViewById(R.id.activity_update_rela_type_two).performClick();
        Intent next = AppHarness.nextStartedActivity(10000);
        assertEquals(UpgradeRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("lfid"));
    }

    /** 升级会员 in the mall → UpgradeCunZhang → Alipay answers 6001: the upgrade is not paid. */
    @Test
    public void alipayUpgradeFromTheMallEndsUnpaid() throws Exception {
        Activity mall = AppHarness.mall(Steps.FARMER, Steps.PASSWORD);
        Activity cunzhang = Steps.click(mall, R.id.bar_up_vip_tv);
        ShadowToast.reset();
        cunzhang.findViewById(R.id.my_text_logout_cunzhang).performClick();
        assertEquals("支付失败", AppHarness.nextToast(10000));
        assertTrue(AppConfig.payOrderSn != null && AppConfig.payAmount.equals("499"));
        assertNull(AppHarness.nextStartedActivity(500));
    }

    /** 我的 → 我的推广 → 升级庄主 → 立即升级 → WeChat Pay; with no WeChat on the device the pay result screen says not paid. */
    @Test
    public void wechatUpgradeFromTheSpreadHubEndsNotPaid() throws Exception {
        MainActivity home = Steps.home(Steps.FARMER);
        home.findViewById(R.id.main_user).performClick();
        AppHarness.waitUntil(() -> home.findViewById(R.id.activity_my_share) != null, 5000);
        Activity spread = Steps.click(home, R.id.activity_my_share);
        Activity upgrade = Steps.click(spread, R.id.spread_pay_zhuangzhu_ll);
        Activity zhuangzhu = Steps.click(upgrade, R.id.upgrade_and_share_ll2);
        AppConfig.payAmount = null;
        ShadowToast.reset();
        zhuangzhu.findViewById(R.id.my_text_logout_zhuangzhu).performClick();
        assertEquals("正常调起支付", AppHarness.nextToast(10000));
        assertEquals("99", AppConfig.payAmount);

        ShadowToast.reset();
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
    }

    /** 首页 → 我要降费 → 村长 (Alipay, unpaid) and 庄主 (WeChat). */
    @Test
    public void rateLoweringScreenStartsBothPaidUpgrades() throws Exception {
        MainActivity home = Steps.home(Steps.FARMER);
        Activity down = Steps.click(home, R.id.o2o_down_rate_bt);
        ShadowToast.reset();
        down.findViewById(R.id.upgrade_detailed_information_cunzhang_iv).performClick();
        assertEquals("支付失败", AppHarness.nextToast(10000));
        Activity share = Steps.click(down, R.id.upgrade_detailed_information_zhuangzhu_iv);
        ShadowToast.reset();
        share.findViewById(R.id.upgrade_and_share_ll2).performClick();
        assertEquals("正常调起支付", AppHarness.nextToast(10000));
    }

    /** 保存 on the upgrade pay page while there is no external storage: the save fails with a message, no crash. */
    @Test
    public void savingThePayCodeWithoutStorageSaysItFailed() throws Exception {
        AppHarness.logIn(Steps.FARMER, Steps.PASSWORD);
        UpgradeRechargeActivity pay = Robolectric.buildActivity(UpgradeRechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpgradeRechargeActivity.class)
                        .putExtra("lfid", "1").putExtra("url", AppHarness.baseUrl())).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowToast.reset();
        pay.findViewById(R.id.head_text_right).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
