package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.LoginActivity;
import com.jalnorel.alicungu.activity.RegisterActivity;
import com.jalnorel.alicungu.activity.ShareMakeMoneyActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.utils.CaptchaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, forgotten password and recommend-register, all on RegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view and returns the toast it leads to. */
    private static String click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return AppHarness.nextToast(10000);
    }

    /** Types the picture's code and asks for the SMS code; returns the code the stand-in sent. */
    private static String smsCodeFor(RegisterActivity screen, String mobile) throws Exception {
        fill(screen, R.id.register_edit_tel, mobile);
        fill(screen, R.id.et_phoneCodes, CaptchaManager.getInstance().getCaptchaCode());
        assertEquals("验证码已发送，请注意查收", click(screen, R.id.register_getcode));
        return AppHarness.smsCode(mobile);
    }

    private static RegisterActivity openFromLogin(int link) throws Exception {
        AppHarness.ready();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return AppHarness.open(AppHarness.nextStartedActivity(1000));
    }

    @Test
    public void newMemberRegistersWithCaptchaAndSmsCodeThenLogsIn() throws Exception {
        String mobile = "13960000001";
        RegisterActivity screen = openFromLogin(R.id.register_ok);
        fill(screen, R.id.register_edit_getcode, smsCodeFor(screen, mobile));
        fill(screen, R.id.register_edit_password, "newpass1");
        fill(screen, R.id.register_edit_share_tel, AppHarness.MEMBER);
        assertEquals("注册成功", click(screen, R.id.register_text_ok));
        assertTrue(screen.isFinishing());
        assertEquals(ShopMainActivity.class.getName(),
                AppHarness.logIn(mobile, "newpass1").getComponent().getClassName());
    }

    @Test
    public void wrongCaptchaMissingRecommenderAndWrongSmsCodeAreRefused() throws Exception {
        String mobile = "13960000002";
        RegisterActivity screen = openFromLogin(R.id.register_ok);
        fill(screen, R.id.register_edit_tel, mobile);
        fill(screen, R.id.et_phoneCodes, "0000");
        assertEquals("图文验证码错误", click(screen, R.id.register_getcode));

        // A network error gives the get-code button back.
        String smsUrl = ApiUrls.regMobileCodeUrl;
        ApiUrls.regMobileCodeUrl = "http://127.0.0.1:1/api.php";
        try {
            fill(screen, R.id.et_phoneCodes, CaptchaManager.getInstance().getCaptchaCode());
            assertEquals("网络请求失败，请稍后重试", click(screen, R.id.register_getcode));
        } finally {
            ApiUrls.regMobileCodeUrl = smsUrl;
        }
        assertTrue(screen.findViewById(R.id.register_getcode).isClickable());

        String code = smsCodeFor(screen, mobile);
        fill(screen, R.id.register_edit_getcode, code);
        fill(screen, R.id.register_edit_password, "newpass1");
        assertEquals(screen.getString(R.string.correct_share_phone), click(screen, R.id.register_text_ok));
        fill(screen, R.id.register_edit_share_tel, AppHarness.MEMBER);
        fill(screen, R.id.register_edit_getcode, code.substring(1));
        assertEquals("验证码错误", click(screen, R.id.register_text_ok));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String mobile = "13960000003";
        AppHarness.register(mobile, "first123", AppHarness.MEMBER);
        RegisterActivity screen = openFromLogin(R.id.loging_text_forget);
        assertEquals("找回密码", ((TextView) screen.findViewById(R.id.head_text_title)).getText().toString());
        fill(screen, R.id.register_edit_getcode, smsCodeFor(screen, mobile));
        fill(screen, R.id.register_edit_password, "second123");
        assertEquals("密码重置成功，请重新登录", click(screen, R.id.register_text_ok));
        assertTrue(screen.isFinishing());
        assertEquals(ShopMainActivity.class.getName(),
                AppHarness.logIn(mobile, "second123").getComponent().getClassName());
    }

    @Test
    public void memberRegistersSomeoneTheyRecommend() throws Exception {
        String mobile = "13960000004";
        AppHarness.logIn();
        ShareMakeMoneyActivity share = Robolectric.buildActivity(ShareMakeMoneyActivity.class).setup().get();
        share.findViewById(R.id.share_make_money_register_ll).performClick();
        RegisterActivity screen = AppHarness.open(AppHarness.nextStartedActivity(1000));
        assertEquals(AppHarness.MEMBER,
                ((TextView) screen.findViewById(R.id.register_edit_share_tel_tv)).getText().toString());
        fill(screen, R.id.register_edit_getcode, smsCodeFor(screen, mobile));
        fill(screen, R.id.register_edit_password, "friend123");
        assertEquals("注册成功", click(screen, R.id.register_text_ok));
        assertTrue(screen.isFinishing());
    }
}
