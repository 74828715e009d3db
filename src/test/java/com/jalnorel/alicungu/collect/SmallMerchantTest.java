package com.jalnorel.alicungu.collect;

import static com.jalnorel.alicungu.collect.O2OCollectTest.keys;
import static com.jalnorel.alicungu.collect.O2OCollectTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.ui.CaptureActivity;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.O2OCollectMoneyActivity;
import com.jalnorel.alicungu.activity.smallmerchant.SmallMerchantActivity;
import com.jalnorel.alicungu.activity.smallmerchant.UnionpayCodeActivity;
import com.jalnorel.alicungu.activity.smallmerchant.UnionpayConfirmPayment;
import com.jalnorel.alicungu.activity.smallmerchant.YLPaySuccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet pay (银联扫码): channel, security password, the UnionPay QR, the scanner, card pay with SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SmallMerchantTest {

    private static final String MOBILE = "13990000003";

    private static void text(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /** Opens the pay dialog, fills the card and password, asks for a pay code and confirms with the given code. */
    private static Dialog pay(UnionpayConfirmPayment confirm, String code) throws Exception {
        confirm.findViewById(R.id.small_merchant_ok).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        text(d, R.id.confirm_payment_expiry_et, "1228");
        text(d, R.id.confirm_payment_cvc_et, "123");
        text(d, R.id.confirm_payment_password_et, "135790");
        ShadowToast.reset();
        d.findViewById(R.id.confirm_payment_code_dialog_getcode).performClick();
        assertEquals(confirm.getString(R.string.send_hint), AppHarness.nextToast(10000));
        text(d, R.id.confirm_payment_code_et, code == null ? AppHarness.smsCode(MOBILE) : code);
        ShadowToast.reset();
        d.findViewById(R.id.confirm_payment_ok).performClick();
        return d;
    }

    /** The seconds the pay code button counts down from, once the ticks so far are shown. */
    private static int secondsLeft(Dialog d) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return Integer.parseInt(AppHarness.text(d.getWindow().getDecorView(), R.id.confirm_payment_code_dialog_getcode)
                .replace("秒后重新获取", ""));
    }

    @Test
    public void walletPayShowsTheQrScansAndPaysByCardWithTheSmsCode() throws Exception {
        O2OCollectMoneyActivity collect = O2OCollectTest.collectScreen(MOBILE);
        keys(collect, R.id.btn_5, R.id.btn_0, R.id.btn_0);
        collect.findViewById(R.id.unionpay_scan_code_bt).performClick();
        SmallMerchantActivity channels = open(SmallMerchantActivity.class, AppHarness.nextStartedActivity(2000));
        ListView list = channels.findViewById(R.id.small_merchant_bank_listview);
        assertTrue(AppHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        channels.findViewById(R.id.small_merchant_ok).performClick();
        assertTrue(AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.merchant_paypassword_ok) != null, 10000));
        Dialog pw = ShadowDialog.getLatestDialog();
        text(pw, R.id.merchant_paypassword_et, "135790");
        text(pw, R.id.merchant_paypassword_et1, "135790");
        pw.findViewById(R.id.merchant_paypassword_ok).performClick();
        UnionpayCodeActivity code = open(UnionpayCodeActivity.class, AppHarness.nextStartedActivity(10000));
        ImageView qr = code.findViewById(R.id.pay_code_iv);
        String[] decoded = new String[1];
        assertTrue(AppHarness.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable && (decoded[0] =
                CaptureActivity.decode(((BitmapDrawable) qr.getDrawable()).getBitmap())) != null, 10000));
        String shown = decoded[0];
        assertTrue(shown, shown.contains("wap.php?m=pay&a=order&sn="));
        long t = SystemClock.uptimeMillis();
        code.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 600, 0));
        code.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 200, 0));
        Intent scan = AppHarness.nextStartedActivity(2000);
        CaptureActivity scanner = open(CaptureActivity.class, new Intent(scan).putExtra("code", shown));
        shadowOf(code).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        UnionpayConfirmPayment confirm = open(UnionpayConfirmPayment.class, AppHarness.nextStartedActivity(2000));
        assertEquals(shown, confirm.getIntent().getStringExtra("qrcode_url"));
        pay(confirm, "000000");
        assertEquals("验证码错误", AppHarness.nextToast(10000));
        Dialog again = pay(confirm, null);
        YLPaySuccess result = open(YLPaySuccess.class, AppHarness.nextStartedActivity(10000));
        assertTrue(AppHarness.waitUntil(() -> AppHarness.texts(result).contains("支付失败"), 10000));
        // the code asked for again counts down alone, a second a second; the first dialog's timer has stopped
        int before = secondsLeft(again);
        Thread.sleep(2000);
        int after = secondsLeft(again);
        assertTrue(before + " -> " + after, before - after <= 3);
    }

    @Test
    public void payResultStillPendingAfterTheLastPollIsNotShownAsPaid() throws Exception {
        AppHarness.logIn(CollectSetup.member(MOBILE), CollectSetup.PASSWORD);
        // an order nobody has paid yet: every poll answers "not paid (yet)"
        String sn = AppHarness.apiOk("m=ylpaynew&a=qrcode", "ptid", "3", "money", "5.00")
                .getAsJsonObject("data").get("sn").getAsString();
        YLPaySuccess result = Robolectric.buildActivity(YLPaySuccess.class,
                new Intent(RuntimeEnvironment.getApplication(), YLPaySuccess.class).putExtra("sn", sn)
                        .putExtra("isPage", "1")).setup().get();
        assertTrue(AppHarness.waitUntil(() -> AppHarness.text(result, R.id.yl_pay_success_text1).length() > 0, 40000));
        assertEquals("支付结果待确认", AppHarness.text(result, R.id.yl_pay_success_text1));
    }
}
