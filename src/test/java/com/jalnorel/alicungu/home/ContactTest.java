package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.ContactUsActivity;
import com.jalnorel.alicungu.activity.OnLineServiceActivity;
import com.jalnorel.alicungu.activity.PayPartnerActivity;
import com.jalnorel.alicungu.activity.Update_SpreadActivity;
import com.jalnorel.alicungu.fragment.UserFragment;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;
import com.jalnorel.alicungu.shop.fragment.ShopStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Contact pages: dialling, copying and leaving for WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Intent click(View view) {
        view.performClick();
        return AppHarness.nextStartedActivity(2000);
    }

    /** Clicking the row dials the number its text shows. */
    private static void dials(Activity page, int row, int number) {
        assertEquals("tel:" + AppHarness.text(page, number), click(page.findViewById(row)).getDataString());
    }

    private static OnLineServiceActivity onlineService() throws Exception {
        View store = Home.tab(Home.mall(), 0, ShopStoreFragment.class);
        return AppHarness.open(store.findViewById(R.id.bar_contact_service_tv), OnLineServiceActivity.class);
    }

    @Test
    public void onlineServiceListsTheHotlinesAndDialsOne() throws Exception {
        ListView list = (ListView) onlineService().findViewById(R.id.on_line_service_list);
        assertTrue(AppHarness.waitUntil(() -> list.getAdapter() != null, 5000));
        assertEquals(Arrays.asList("客服热线", "400-000-0000", "商城售后", "400-000-0002"), AppHarness.rows(list));
        Intent dial = null;
        for (View v : list.getAdapter().getView(1, null, list).getTouchables()) {
            dial = click(v);
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0002", dial.getDataString());
    }

    @Test
    public void onlineServiceCopiesTheAccountAndOpensWeChatWhenAsked() throws Exception {
        OnLineServiceActivity service = onlineService();
        service.findViewById(R.id.on_line_wechat).performClick();
        assertTrue(AppHarness.texts(service).contains("复制成功，是否跳转至微信搜索添加公众号"));
        assertEquals("示例官网", clipboard());
        Intent wx = click(ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm));
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());

        // on a phone without WeChat the same step gives a message, not a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        service.findViewById(R.id.on_line_wechat_ll).performClick();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsDialsAndCopies() throws Exception {
        View mine = Home.tab(Home.mall(), R.id.shop_main_my, ShopMyCenterFragment.class);
        ContactUsActivity contact = AppHarness.open(mine.findViewById(R.id.shop_about_us_ll), ContactUsActivity.class);
        dials(contact, R.id.contact_us_phone_tv, R.id.contact_us_phone_tv);
        contact.findViewById(R.id.contact_us_long_museum_tv).performClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals(AppHarness.text(contact, R.id.contact_us_long_museum_tv), clipboard());
    }

    @Test
    public void buyingTheSupervisorLevelGivesTheWeChatNumberAndPhone() throws Exception {
        View mine = Home.tab(Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD).get(), R.id.main_user, UserFragment.class);
        Update_SpreadActivity spread = AppHarness.open(mine.findViewById(R.id.activity_my_share), Update_SpreadActivity.class);
        PayPartnerActivity partner = AppHarness.open(spread.findViewById(R.id.spread_pay_hehuoren_ll), PayPartnerActivity.class);
        partner.findViewById(R.id.pay_partner_weichat_number_ll).performClick();
        assertEquals(AppHarness.text(partner, R.id.pay_partner_weichat_number), clipboard());
        dials(partner, R.id.pay_partner_weichat_mobile_ll, R.id.pay_partner_mobile_number);
    }

    @Test
    public void savingTheQrCodeWithNoStorageSaysItFailed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        OnLineServiceActivity service = onlineService();
        service.findViewById(R.id.on_line_gzh_qr_tv).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }
}
