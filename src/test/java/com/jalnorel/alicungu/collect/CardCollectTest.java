package com.jalnorel.alicungu.collect;

import static com.jalnorel.alicungu.collect.O2OCollectTest.keys;
import static com.jalnorel.alicungu.collect.O2OCollectTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.CollectMoneyFromOthersActivity;
import com.jalnorel.alicungu.activity.O2OCollectMoneyActivity;
import com.jalnorel.alicungu.activity.SelectPayment;
import com.jalnorel.alicungu.activity.SelectPicPopupWindow;
import com.jalnorel.alicungu.activity.WeChatPayQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Card channels (银联快捷): the card dialog, paying with one's own card or another person's. */
@RunWith(RobolectricTestRunner.class)
public class CardCollectTest {

    private static SelectPayment channels;

    /** From the collect screen with 300 yuan to the card dialog of the quick-pay (rl_pay3) or plug-in (rl_pay5) channel. */
    private static Dialog cardDialog(int payType, String name) throws Exception {
        O2OCollectMoneyActivity collect = O2OCollectTest.collectScreen("13990000002");
        keys(collect, R.id.btn_3, R.id.btn_0, R.id.btn_0);
        collect.findViewById(R.id.collection_ok_bt).performClick();
        SelectPicPopupWindow types = open(SelectPicPopupWindow.class, AppHarness.nextStartedActivity(2000));
        types.findViewById(payType).performClick();
        channels = open(SelectPayment.class, AppHarness.nextStartedActivity(2000));
        assertTrue(AppHarness.waitUntil(() -> AppHarness.texts(channels).contains(name), 10000));
        ListView list = channels.findViewById(R.id.o2o_select_pay_type_listview);
        AppHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.o2o_pay_type_item_rl).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void assertOrderPage(WeChatPayQRActivity pay) {
        WebView web = pay.findViewById(R.id.wechat_qr_webview);
        assertTrue(AppHarness.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("wap.php?m=pay&a=order&sn="));
    }

    @Test
    public void ownCardOpensThePayPageOfTheOrder() throws Exception {
        Dialog dialog = cardDialog(R.id.rl_pay3, "银联快捷");
        dialog.findViewById(R.id.dailog_rela_bankitem).performClick();
        WeChatPayQRActivity pay = open(WeChatPayQRActivity.class, AppHarness.nextStartedActivity(2000));
        assertEquals(CollectSetup.CARD, pay.getIntent().getStringExtra("credit_no"));
        assertOrderPage(pay);
    }

    @Test
    public void pluginChannelEndsInThePluginsUnpaidAnswer() throws Exception {
        Dialog dialog = cardDialog(R.id.rl_pay5, "插件快捷");
        org.robolectric.shadows.ShadowToast.reset();
        dialog.findViewById(R.id.dailog_rela_bankitem).performClick();
        assertEquals("用户取消支付", AppHarness.nextToast(10000));
        assertTrue(channels.isFinishing());
        assertNull(AppHarness.nextStartedActivity(300));
    }

    @Test
    public void anotherPersonsCardNeedsTheirDetails() throws Exception {
        cardDialog(R.id.rl_pay3, "银联快捷").findViewById(R.id.dailog_take_money_from_others).performClick();
        CollectMoneyFromOthersActivity others =
                open(CollectMoneyFromOthersActivity.class, AppHarness.nextStartedActivity(2000));
        org.robolectric.shadows.ShadowToast.reset(); // the main screen was reached through a payment that toasted
        others.findViewById(R.id.tv_next).performClick();
        WeChatPayQRActivity refused = open(WeChatPayQRActivity.class, AppHarness.nextStartedActivity(2000));
        assertEquals("付款人姓名不能为空", AppHarness.nextToast(10000));
        refused.finish();
        ((EditText) others.findViewById(R.id.others_name_et)).setText("李四");
        ((EditText) others.findViewById(R.id.others_id_card_et)).setText("110101199202021234");
        ((EditText) others.findViewById(R.id.others_phone_et)).setText("13990000102");
        ((EditText) others.findViewById(R.id.others_bank_num)).setText("6225880000005678");
        others.findViewById(R.id.tv_next).performClick();
        assertOrderPage(open(WeChatPayQRActivity.class, AppHarness.nextStartedActivity(2000)));
    }
}
