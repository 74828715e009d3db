package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.BillDetailTabActivity;
import com.jalnorel.alicungu.activity.LimitAndRate_P_Activity;
import com.jalnorel.alicungu.activity.MessageCenterActivity;
import com.jalnorel.alicungu.activity.MyQRImageActivity_NEW;
import com.jalnorel.alicungu.activity.PaySuccess;
import com.jalnorel.alicungu.activity.UpgradeAndShare;
import com.jalnorel.alicungu.activity.WeChatPayQRActivity;
import com.jalnorel.alicungu.activity.audit.RecordVideoActivity;
import com.jalnorel.alicungu.activity.smallmerchant.UnionpayCodeActivity;
import com.jalnorel.alicungu.adapter.WithdrawOrderAdapter;
import com.jalnorel.alicungu.bank.BillItem;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.activity.ShopPublicFund;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** What the layouts and resources show on the screens that use them (the seed member). */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {

    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void screensShowWhatTheirCodeMeans() throws Exception {
        ShopMainActivity main = Home.mall();
        UpgradeAndShare upgrade = start(UpgradeAndShare.class);
        assertEquals("分享", AppHarness.text(upgrade, R.id.upgrade_and_share_ll1));
        AppHarness.started(upgrade.findViewById(R.id.upgrade_and_share_ll1), MyQRImageActivity_NEW.class);
        ViewGroup buy = upgrade.findViewById(R.id.upgrade_and_share_ll2);
        assertEquals("立即升级", ((TextView) buy.getChildAt(0)).getText().toString());

        WeChatPayQRActivity qr = start(WeChatPayQRActivity.class, "money", "1.00");
        assertEquals("分享", AppHarness.text(qr, R.id.recharge_share_bt_select));
        assertEquals("保存", AppHarness.text(qr, R.id.head_text_right));

        assertEquals("提现", AppHarness.text(start(ShopPublicFund.class), R.id.shop_public_fund_selector_tv));
        WithdrawOrderAdapter orders = new WithdrawOrderAdapter(upgrade);
        orders.setOrders(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{\"sn\":\"FTF20240101000001\",\"money\":\"5.00\"}", BillItem.class))));
        CheckBox tick = orders.getView(0, null, new ListView(upgrade)).findViewById(R.id.store_wd_select_iv);
        assertEquals("选择", tick.getText().toString());

        // The seed member is a 超级合伙人: none of the four level tabs is its own.
        LimitAndRate_P_Activity rates = start(LimitAndRate_P_Activity.class);
        assertTrue(AppHarness.waitUntil(() -> AppHarness.texts(rates).contains("主管"), 5000));
        assertFalse(AppHarness.texts(rates).contains("当前等级"));

        BillActivity bills = start(BillActivity.class);
        assertFalse(AppHarness.texts(bills).contains("加载中..."));
        BillDetailTabActivity detail = AppHarness.open(bills.findViewById(R.id.right_tv), BillDetailTabActivity.class);
        AppHarness.waitUntil(() -> AppHarness.texts(detail).contains("收款"), 5000);
        assertFalse(AppHarness.texts(detail).contains("加载中..."));

        MessageCenterTest.push("0", "到账通知", "您有一笔收款到账", 511);
        View mine = Home.tab(main, R.id.shop_main_my, ShopMyCenterFragment.class);
        MessageCenterActivity center = AppHarness.open(mine.findViewById(R.id.shop_bar_my_msg_tv), MessageCenterActivity.class);
        ListView list = center.findViewById(R.id.listview);
        ImageView unread = list.getAdapter().getView(0, null, list).findViewById(R.id.swipe_list_new_message_icon);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertTrue(unread.getDrawable() != null && unread.getDrawable().getIntrinsicWidth() > 0);

        // A member of its own, with a bank card, for the UnionPay code.
        AppHarness.register("13970000009", Home.PASSWORD, AppHarness.MEMBER);
        AppHarness.mall("13970000009", Home.PASSWORD);
        AppHarness.api("m=user&a=bankcard_add", "name", "资源测试", "credit_no", "6225880000009999",
                "credit_type", "招商银行", "mobile", "13970000009");
        PaySuccess paid = start(PaySuccess.class, "order_id", "SN1", "pay_name", "微信支付", "money", "5.00");
        TextView done = paid.findViewById(R.id.head_text_right);
        assertEquals("完成", done.getText().toString());
        View bar = (View) done.getParent();
        assertTrue(bar.getBackground() instanceof ColorDrawable);
        assertTrue(ColorUtils.calculateContrast(done.getCurrentTextColor(), ((ColorDrawable) bar.getBackground()).getColor()) >= 3);

        UnionpayCodeActivity union = start(UnionpayCodeActivity.class, "money", "5.00",
                "qrcode_url", AppHarness.baseUrl() + "wap.php?m=pay&a=order&sn=1");
        ImageView code = union.findViewById(R.id.pay_code_iv);
        assertTrue(AppHarness.waitUntil(() -> code.getDrawable().getIntrinsicWidth() > 100
                && code.getWidth() >= code.getDrawable().getIntrinsicWidth(), 10000));

        VideoView sample = start(RecordVideoActivity.class).findViewById(R.id.case_video);
        Uri clip = Uri.parse(shadowOf(sample).getVideoURIString());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(clip)) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
