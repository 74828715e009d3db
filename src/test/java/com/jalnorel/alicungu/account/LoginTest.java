package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.Guide_Activity;
import com.jalnorel.alicungu.activity.LoginActivity;
import com.jalnorel.alicungu.activity.UserAgreementActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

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

    @Test
    public void blankFieldsAreCaughtBeforeAnyRequest() throws Exception {
        AppHarness.ready();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_et)).setText("   ");
        ((EditText) activity.findViewById(R.id.login_passowrd_et)).setText(AppHarness.MEMBER_PASSWORD);
        activity.findViewById(R.id.login_btn_ok).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.login_account_et)).setText(AppHarness.MEMBER);
        ((EditText) activity.findViewById(R.id.login_passowrd_et)).setText("");
        activity.findViewById(R.id.login_btn_ok).performClick();
        assertNull(AppHarness.nextStartedActivity(1500));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void loginScreenShowsTheBackendsNoticeAndRemembersThePassword() throws Exception {
        AppHarness.ready();
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(AppHarness.waitUntil(() -> AppHarness.texts(first).contains("系统公告"), 10000));
        first.findViewById(R.id.keep_password).performClick();
        ((EditText) first.findViewById(R.id.login_account_et)).setText(AppHarness.MEMBER);
        ((EditText) first.findViewById(R.id.login_passowrd_et)).setText(AppHarness.MEMBER_PASSWORD);
        first.findViewById(R.id.login_btn_ok).performClick();
        assertEquals(ShopMainActivity.class.getName(), AppHarness.nextStartedActivity(10000).getComponent().getClassName());

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AppHarness.MEMBER, ((EditText) next.findViewById(R.id.login_account_et)).getText().toString());
        assertEquals(AppHarness.MEMBER_PASSWORD, ((EditText) next.findViewById(R.id.login_passowrd_et)).getText().toString());
    }

    @Test
    public void firstRunGuideLeadsToLoginAndLoginShowsTheAgreement() throws Exception {
        AppHarness.ready();
        Guide_Activity guide = Robolectric.buildActivity(Guide_Activity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppHarness.waitUntil(() -> false, 200);
        ArrayList<View> enter = new ArrayList<>();
        pager.findViewsWithText(enter, "立即体验", View.FIND_VIEWS_WITH_TEXT);
        enter.get(0).performClick();
        LoginActivity login = AppHarness.open(AppHarness.nextStartedActivity(1000));
        assertTrue(guide.isFinishing());

        login.findViewById(R.id.login_agreement_content).performClick();
        UserAgreementActivity agreement = AppHarness.open(AppHarness.nextStartedActivity(1000));
        assertTrue(AppHarness.texts(agreement).toString(), AppHarness.texts(agreement).contains("用户注册协议"));
        assertTrue(((android.widget.TextView) agreement.findViewById(R.id.agreement_content_text)).getText()
                .toString().contains("服务协议"));
    }
}
