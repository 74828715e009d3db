package com.jalnorel.alicungu.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.activity.O2OCollectMoneyActivity;
import com.jalnorel.alicungu.activity.SelectPayment;
import com.jalnorel.alicungu.activity.SelectPicPopupWindow;
import com.jalnorel.alicungu.activity.WeChatPayQRActivity;

import com.google.gson.Gson;
import com.google.zxing.ui.CaptureActivity;
import com.jalnorel.alicungu.info.PayInfoList_NEW;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Collecting an amount: keypad, pay type, channel, then the pay page of an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class O2OCollectTest {

    static <T extends Activity> T open(Class<T> cls, Intent started) {
        assertNotNull(cls.getSimpleName() + " was not started", started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Logs the member in, opens the older home screen and its collect shortcut. */
    static O2OCollectMoneyActivity collectScreen(String mobile) throws Exception {
        MainActivity main = AppHarness.mainScreen(CollectSetup.member(mobile), CollectSetup.PASSWORD);
        main.findViewById(R.id.o2o_collect_money_bt).performClick();
        O2OCollectMoneyActivity collect = open(O2OCollectMoneyActivity.class, AppHarness.nextStartedActivity(5000));
        // the pay types the screen hands on come from the backend: nothing on screen tells they are in, so the
        // screen's own field is watched
        java.lang.reflect.Field types = O2OCollectMoneyActivity.class.getDeclaredField("payInfoList");
        types.setAccessible(true);
        assertTrue("no pay types", AppHarness.waitUntil(() -> {
            try {
                return types.get(collect) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        return collect;
    }

    static void keys(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void collectsThroughWeChatQrAndShowsTheUnpaidOrderPage() throws Exception {
        O2OCollectMoneyActivity collect = collectScreen("13990000001");
        keys(collect, R.id.btn_1, R.id.btn_2, R.id.btn_dot, R.id.btn_5);
        assertEquals("12.50", ((EditText) collect.findViewById(R.id.o2o_edit_num)).getText().toString());
        collect.findViewById(R.id.collection_ok_bt).performClick();
        SelectPicPopupWindow types = open(SelectPicPopupWindow.class, AppHarness.nextStartedActivity(2000));
        assertTrue(AppHarness.texts(types).toString(), AppHarness.texts(types).contains("微信收款"));
        types.findViewById(R.id.rl_pay1).performClick();
        SelectPayment channels = open(SelectPayment.class, AppHarness.nextStartedActivity(2000));
        ListView list = channels.findViewById(R.id.o2o_select_pay_type_listview);
        AppHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        list.getAdapter().getView(0, null, list).findViewById(R.id.o2o_pay_type_item_rl).performClick();
        WeChatPayQRActivity pay = open(WeChatPayQRActivity.class, AppHarness.nextStartedActivity(2000));
        android.webkit.WebView web = pay.findViewById(R.id.wechat_qr_webview);
        AppHarness.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("wap.php?m=pay&a=order&sn="));
    }

    @Test
    public void deletingTheDotKeepsTheDigitsAndAZeroAmountGoesNowhere() throws Exception {
        O2OCollectMoneyActivity collect = collectScreen("13990000001");
        EditText amount = collect.findViewById(R.id.o2o_edit_num);
        keys(collect, R.id.btn_1, R.id.btn_2, R.id.btn_dot, R.id.btn_del, R.id.btn_5);
        assertEquals("125.00", amount.getText().toString());
        keys(collect, R.id.btn_del, R.id.btn_del, R.id.btn_del);
        assertEquals("0.00", amount.getText().toString());
        AppHarness.nextStartedActivity(100);
        collect.findViewById(R.id.collection_ok_bt).performClick();
        assertNull(AppHarness.nextStartedActivity(300));
        collect.findViewById(R.id.btn_scan_code).performClick();
        assertEquals("请输入金额", AppHarness.nextToast(1000));
    }

    @Test
    public void scanningTheCustomersCodeCollectsTheAmount() throws Exception {
        O2OCollectMoneyActivity collect = collectScreen("13990000001");
        keys(collect, R.id.btn_8);
        collect.findViewById(R.id.btn_scan_code).performClick();
        Intent scan = AppHarness.nextStartedActivity(2000);
        CaptureActivity scanner = open(CaptureActivity.class, new Intent(scan).putExtra("code", "134567890123456789"));
        shadowOf(collect).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        WeChatPayQRActivity pay = open(WeChatPayQRActivity.class, AppHarness.nextStartedActivity(2000));
        android.webkit.WebView web = pay.findViewById(R.id.wechat_qr_webview);
        assertTrue(AppHarness.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        assertTrue(AppHarness.texts(pay).contains("扫码收款"));
    }

    @Test
    public void aPayTypeOfUnknownNoteShowsItsRowAndStartsNothing() throws Exception {
        AppHarness.logIn();
        ArrayList<PayInfoList_NEW> list = new ArrayList<>();
        list.add(new Gson().fromJson("{sort:'6',name:'新通道',note:'newpay'}", PayInfoList_NEW.class));
        Bundle extras = new Bundle();
        extras.putString("money", "8");
        extras.putParcelableArrayList("list", list);
        SelectPicPopupWindow types = Robolectric.buildActivity(SelectPicPopupWindow.class,
                new Intent().putExtras(extras)).setup().get();
        assertTrue(AppHarness.texts(types).contains("新通道"));
        types.findViewById(R.id.rl_pay1).performClick();
        assertNull(AppHarness.nextStartedActivity(300));
    }
}
