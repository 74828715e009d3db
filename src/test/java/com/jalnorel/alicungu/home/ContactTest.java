package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.ContactUsActivity;
import com.jalnorel.alicungu.activity.OnLineServiceActivity;
import com.jalnorel.alicungu.activity.PayPartnerActivity;
import com.jalnorel.alicungu.activity.Update_SpreadActivity;
import com.jalnorel.alicungu.fragment.UserFragment;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;
import com.jalnorel.alicungu.shop.fragment.ShopStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contact pages: dialling, copying and leaving for WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Intent clickAndSee(View view) {
        view.performClick();
        return AppHarness.nextStartedActivity(2000);
    }

    @Test
    public void onlineServiceListsTheHotlinesAndDialsOne() throws Exception {
        ShopMainActivity main = Home.mall();
        OnLineServiceActivity service = Home.open(Home.tab(main, ShopStoreFragment.class)
                .findViewById(R.id.bar_contact_service_tv), OnLineServiceActivity.class);
        ListView list = (ListView) service.findViewById(R.id.on_line_service_list);
        assertTrue(AppHarness.waitUntil(() -> list.getAdapter() != null, 5000));
        assertEquals(java.util.Arrays.asList("客服热线", "400-000-0000", "商城售后", "400-000-0002"), Home.rows(list));
        View row = list.getAdapter().getView(1, null, list);
        Intent dial = null;
        for (View v : row.getTouchables()) {
            dial = clickAndSee(v);
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0002", dial.getDataString());
    }

    @Test
    public void onlineServiceCopiesTheAccountAndOpensWeChatWhenAsked() throws Exception {
        OnLineServiceActivity service = Home.open(Home.tab(Home.mall(), ShopStoreFragment.class)
                .findViewById(R.id.bar_contact_service_tv), OnLineServiceActivity.class);
        service.findViewById(R.id.on_line_wechat).performClick();
        assertTrue(AppHarness.texts(service).contains("复制成功，是否跳转至微信搜索添加公众号"));
        assertEquals("示例官网", clipboard());
        Intent wx = clickAndSee(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm));
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
    }

    @Test
    public void contactUsDialsAndCopies() throws Exception {
        ShopMainActivity main = Home.mall();
        main.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> false, 300);
        ContactUsActivity contact = Home.open(Home.tab(main, ShopMyCenterFragment.class)
                .findViewById(R.id.shop_about_us_ll), ContactUsActivity.class);
        String phone = ((android.widget.TextView) contact.findViewById(R.id.contact_us_phone_tv)).getText().toString();
        assertEquals("tel:" + phone, clickAndSee(contact.findViewById(R.id.contact_us_phone_tv)).getDataString());
        contact.findViewById(R.id.contact_us_long_museum_tv).performClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals(((android.widget.TextView) contact.findViewById(R.id.contact_us_long_museum_tv)).getText().toString(), clipboard());
    }

    @Test
    public void buyingTheSupervisorLevelGivesTheWeChatNumberAndPhone() throws Exception {
        View mine = Home.tab(Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD).get(), R.id.main_user, UserFragment.class);
        Update_SpreadActivity spread = Home.open(mine.findViewById(R.id.activity_my_share), Update_SpreadActivity.class);
        PayPartnerActivity partner = Home.open(spread.findViewById(R.id.spread_pay_hehuoren_ll), PayPartnerActivity.class);
        partner.findViewById(R.id.pay_partner_weichat_number_ll).performClick();
        assertEquals(((android.widget.TextView) partner.findViewById(R.id.pay_partner_weichat_number)).getText().toString(), clipboard());
        String mobile = ((android.widget.TextView) partner.findViewById(R.id.pay_partner_mobile_number)).getText().toString();
        assertEquals("tel:" + mobile, clickAndSee(partner.findViewById(R.id.pay_partner_weichat_mobile_ll)).getDataString());
    }
}
