package com.jalnorel.alicungu.collect;

import static com.jalnorel.alicungu.collect.O2OCollectTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.ui.CaptureActivity;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.activity.MyQRImageActivity_NEW;
import com.jalnorel.alicungu.activity.ShareMakeMoneyActivity;
import com.jalnorel.alicungu.activity.onlineshop.ShopGetMoneyQR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The referral QR code and the store's collection QR code. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private static String decode(ImageView image) {
        String[] code = new String[1];
        AppHarness.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && (code[0] = CaptureActivity.decode(((BitmapDrawable) image.getDrawable()).getBitmap())) != null, 10000);
        return String.valueOf(code[0]);
    }

    @Test
    public void referralQrCodeEncodesTheMembersCodePage() throws Exception {
        MainActivity main = AppHarness.mainScreen();
        main.findViewById(R.id.o2o_make_money_bt).performClick();
        ShareMakeMoneyActivity share = open(ShareMakeMoneyActivity.class, AppHarness.nextStartedActivity(2000));
        Dialog before = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_make_money_qr_ll).performClick();
        Intent[] next = new Intent[1];
        AppHarness.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                != null || ShadowDialog.getLatestDialog() != before, 10000);
        if (next[0] == null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm).performClick();
            next[0] = AppHarness.nextStartedActivity(2000);
        }
        MyQRImageActivity_NEW qr = open(MyQRImageActivity_NEW.class, next[0]);
        String code = decode(qr.findViewById(R.id.my_qr_code_iv));
        assertTrue(code, code.contains("wap.php?m=msg&a=myCode&usid="));
        assertEquals(code, shadowOf((WebView) qr.findViewById(R.id.my_qr_webview)).getLastLoadedUrl());
    }

    @Test
    public void storeCollectionQrCodeLeadsToThePayPageOfTheStore() throws Exception {
        AppHarness.mainScreen().findViewById(R.id.o2o_merchant_qr_bt).performClick();
        ShopGetMoneyQR qr = open(ShopGetMoneyQR.class, AppHarness.nextStartedActivity(5000));
        String code = decode(qr.findViewById(R.id.shop_qr_wechat_img));
        assertTrue(code, code.contains("wap.php?m=pay&a=index&usid="));
    }

    @Test
    public void savingTheReferralQrCodeWithoutAStorageCardSaysSo() throws Exception {
        AppHarness.logIn();
        MyQRImageActivity_NEW qr = Robolectric.buildActivity(MyQRImageActivity_NEW.class).setup().get();
        decode(qr.findViewById(R.id.my_qr_code_iv));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        qr.findViewById(R.id.head_qr_right_save).performClick();
        assertEquals("存储卡不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeQrCodeSavedWithoutStorageSaysItFailed() throws Exception {
        AppHarness.mainScreen().findViewById(R.id.o2o_merchant_qr_bt).performClick();
        ShopGetMoneyQR qr = open(ShopGetMoneyQR.class, AppHarness.nextStartedActivity(5000));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        qr.findViewById(R.id.shop_qr_share_select).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }
}
