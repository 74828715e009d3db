package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.LoginActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void registeredMemberLogsInAndReachesTheMall() throws Exception {
        assertEquals(ShopMainActivity.class.getName(), AppHarness.logIn().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() throws Exception {
        AppHarness.ready();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_et)).setText(AppHarness.MEMBER);
        ((EditText) activity.findViewById(R.id.login_passowrd_et)).setText("wrong-password");
        activity.findViewById(R.id.login_btn_ok).performClick();
        assertEquals("密码错误", AppHarness.nextToast(10000));
    }
}
