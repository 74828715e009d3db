package com.jalnorel.alicungu.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.LoginActivity;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import merchant.utils.MerchantApp;

/** The login session and the remembered login are kept on the device and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static String field(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    @Test
    public void theLoginSessionIsReadBackAfterARestart() throws Exception {
        Net.restartedUserManager();
        AppHarness.logIn();
        LoginSession saved = UserManager.getInstance(RuntimeEnvironment.getApplication()).getLoginSession();
        LoginSession read = Net.restartedUserManager().getLoginSession();
        assertNotNull(read);
        assertEquals(saved.getAccess_token(), read.getAccess_token());
        assertEquals(AppHarness.MEMBER, read.getProfile().getMobile());
        assertEquals(saved.getProfile().getLevel().getName(), read.getProfile().getLevel().getName());
        assertNotNull(read.getOpen_switch().getNeed_verificate());
    }

    @Test
    public void theLoginScreenFillsInWhatWasRemembered() throws Exception {
        AppHarness.ready();
        Net.restartedUserManager();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.keep_password).performClick();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(AppHarness.MEMBER);
        ((EditText) login.findViewById(R.id.login_passowrd_et)).setText(AppHarness.MEMBER_PASSWORD);
        login.findViewById(R.id.login_btn_ok).performClick();
        assertNotNull(AppHarness.nextStartedActivity(10000));

        Net.restartedUserManager();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AppHarness.MEMBER, field(again, R.id.login_account_et));
        assertEquals(AppHarness.MEMBER_PASSWORD, field(again, R.id.login_passowrd_et));

        // turning "remember" off forgets the password but keeps the account
        again.findViewById(R.id.keep_password).performClick();
        Net.restartedUserManager();
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AppHarness.MEMBER, field(third, R.id.login_account_et));
        assertEquals("", field(third, R.id.login_passowrd_et));
    }

    /** Android 10 and newer refuse the phone's IMEI and IMSI to every app outside the system. */
    @Test
    public void theAppStartsWhereThePhoneIdsAreRefused() throws Exception {
        MerchantApp app = (MerchantApp) RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        app.onCreate();
        assertEquals(ShopMainActivity.class.getName(), AppHarness.logIn().getComponent().getClassName());
    }
}
