package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** Logging out from each place that offers it: the mall's back key, the mall's "mine" tab, the wallet's user page. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /** The confirmation dialog is showing; clicks one of its buttons. */
    private static void answer(Activity activity, int button) {
        assertTrue(AppHarness.texts(activity).contains("确定要退出登录吗？"));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void backKeyInTheMallAsksThenLogsOut() throws Exception {
        ShopMainActivity mall = AppHarness.open(AppHarness.logIn());
        LoginSession session = UserManager.getInstance(mall).getLoginSession();
        mall.onBackPressed();
        answer(mall, R.id.btn_cancel);
        assertFalse(mall.isFinishing());
        mall.onBackPressed();
        answer(mall, R.id.msg_confirm);
        assertTrue(AppHarness.waitUntil(mall::isFinishing, 10000));
        // the stand-in no longer takes the session
        assertEquals(10003, AppHarness.api("m=user&a=account", "access_token", session.getAccess_token(),
                "usid", session.getProfile().getId()).getAsJsonObject("result").get("code").getAsInt());
    }

    @Test
    public void mineTabLogsOut() throws Exception {
        ShopMainActivity mall = AppHarness.open(AppHarness.logIn());
        mall.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> mall.findViewById(R.id.login_out_tv) != null, 5000);
        mall.findViewById(R.id.login_out_tv).performClick();
        answer(mall, R.id.msg_confirm);
        assertTrue(AppHarness.waitUntil(mall::isFinishing, 10000));
    }

    @Test
    public void userPageLogoutClosesTheAppAndEndsTheProcess() throws Exception {
        MainActivity main = AppHarness.mainScreen();
        main.findViewById(R.id.main_user).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.my_text_logout) != null, 5000);
        main.findViewById(R.id.my_text_logout).performClick();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            answer(main, R.id.msg_confirm);
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }
}
