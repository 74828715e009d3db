package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.PayPassWordActivity;
import com.jalnorel.alicungu.activity.ReSetPayPWActivity;
import com.jalnorel.alicungu.shop.activity.SettingActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The payment password, from the mall's "mine" tab → settings → 支付密码. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /** Logs the member in and opens the pay-password row of the settings screen. */
    private static <T extends Activity> T openPayPassword(String mobile, String password) throws Exception {
        ShopMainActivity mall = AppHarness.open(AppHarness.logIn(mobile, password));
        mall.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> mall.findViewById(R.id.shop_setting_ll) != null, 5000);
        mall.findViewById(R.id.shop_setting_ll).performClick();
        SettingActivity settings = AppHarness.open(AppHarness.nextStartedActivity(1000));
        settings.findViewById(R.id.pay_password_rl).performClick();
        return AppHarness.open(AppHarness.nextStartedActivity(1000));
    }

    private static String enter(Activity screen, int first, int second, String a, String b, int button) {
        ((EditText) screen.findViewById(first)).setText(a);
        ((EditText) screen.findViewById(second)).setText(b);
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        return AppHarness.nextToast(10000);
    }

    @Test
    public void memberSetsAPayPasswordTypedTwiceAlike() throws Exception {
        String mobile = "13960000021";
        AppHarness.register(mobile, "paypw123", AppHarness.MEMBER);
        PayPassWordActivity screen = openPayPassword(mobile, "paypw123");
        int a = R.id.pay_pass_word_et1;
        int b = R.id.pay_pass_word_et2;
        assertEquals("请输入相同的安全密码!", enter(screen, a, b, "123456", "654321", R.id.pay_pass_word_set));
        assertEquals("安全密码须为6位数字", enter(screen, a, b, "12ab", "12ab", R.id.pay_pass_word_set));
        assertEquals("安全密码设置成功!", enter(screen, a, b, "123456", "123456", R.id.pay_pass_word_set));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payPasswordIsResetWithAnSmsCode() throws Exception {
        String mobile = "13960000022";
        AppHarness.register(mobile, "paypw123", AppHarness.MEMBER);
        JsonObject data = AppHarness.apiOk("m=user&a=login", "mobile", mobile, "password", "paypw123").getAsJsonObject("data");
        AppHarness.apiOk("m=convenientPay&a=settingpaypassword", "access_token", data.get("access_token").getAsString(),
                "usid", data.getAsJsonObject("profile").get("id").getAsString(), "paypassword", "111111");

        ReSetPayPWActivity screen = openPayPassword(mobile, "paypw123");
        ShadowToast.reset();
        screen.findViewById(R.id.reset_account_getcode).performClick();
        assertEquals("验证码已发送，请注意查收", AppHarness.nextToast(10000));
        String code = AppHarness.smsCode(mobile);
        int a = R.id.reset_pay_pass_word_et1;
        int b = R.id.reset_pay_pass_word_et2;
        ((EditText) screen.findViewById(R.id.reset_account_phone_code)).setText(code.substring(1));
        assertEquals("验证码错误", enter(screen, a, b, "222222", "222222", R.id.reset_pay_pass_word_set));
        ((EditText) screen.findViewById(R.id.reset_account_phone_code)).setText(code);
        assertEquals("安全密码重置成功,请重新登录!", enter(screen, a, b, "222222", "222222", R.id.reset_pay_pass_word_set));
        assertTrue(screen.isFinishing());
    }
}
