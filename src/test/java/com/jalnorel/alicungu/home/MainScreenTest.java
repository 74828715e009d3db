package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.activity.MessageCenterActivity;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.activity.OnLineServiceActivity;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.fragment.O2OMainFragment;
import com.jalnorel.alicungu.fragment.ShareWebFragment;
import com.jalnorel.alicungu.fragment.UserFragment;
import com.jalnorel.alicungu.fragment.WalletFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The older main screen (reached from a payment's success page) with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String NEW_MEMBER = "13970000002";

    @Before
    public void noStoredMessages() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveMessages(new ArrayList<>());
    }

    @Test
    public void homeTabOpensItsShortcutsAndWalletTabShows() throws Exception {
        MainActivity main = Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD).get();
        View home = Home.tab(main, 0, O2OMainFragment.class);
        AppHarness.open(home.findViewById(R.id.o2o_online_service_bt), OnLineServiceActivity.class);
        AppHarness.open(home.findViewById(R.id.o2o_main_title_right), MessageCenterActivity.class);
        AppHarness.open(home.findViewById(R.id.o2o_my_bill_bt), BillActivity.class);
        View wallet = Home.tab(main, R.id.main_wallet, WalletFragment.class);
        assertEquals("钱包", ((TextView) wallet.findViewById(R.id.head_text_middle)).getText().toString());
    }

    @Test
    public void unreadDotShowsUntilTheMessageIsRead() throws Exception {
        ActivityController<MainActivity> controller = Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD);
        View home = Home.tab(controller.get(), 0, O2OMainFragment.class);
        View dot = home.findViewById(R.id.o2o_main_title_dot_img);
        assertEquals(View.GONE, dot.getVisibility());
        MessageCenterTest.push("0", "收款通知", "到账 12.50 元", 601);
        controller.pause().resume();
        assertEquals(View.VISIBLE, dot.getVisibility());

        MessageCenterActivity center = AppHarness.open(home.findViewById(R.id.o2o_main_title_right), MessageCenterActivity.class);
        ListView list = (ListView) center.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        controller.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void shareTabLoadsTheMallPageTheServerNames() throws Exception {
        View share = Home.tab(Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD).get(), R.id.main_upgrade, ShareWebFragment.class);
        WebView web = (WebView) share.findViewById(R.id.how_to_register_webview);
        assertTrue(AppHarness.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("wap.php?m=msg&a=wxArticle"));
    }

    @Test
    public void mineTabOpensItsEntriesAndAsksBeforeLoggingOut() throws Exception {
        MainActivity main = Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD).get();
        View mine = Home.tab(main, R.id.main_user, UserFragment.class);
        AppHarness.open(mine.findViewById(R.id.my_msg_rl), MessageCenterActivity.class);
        MoreWebActivity feedback = AppHarness.open(mine.findViewById(R.id.my_feedback_rl), MoreWebActivity.class);
        assertEquals("意见反馈", AppHarness.text(feedback, R.id.head_text_middle));
        mine.findViewById(R.id.my_text_logout).performClick();
        assertTrue(AppHarness.texts(main).contains("确定要退出登录吗？"));
        // confirming closes this screen and then ends the process
        assertSame(main, MainActivity.currentActivity);
    }

    @Test
    public void newMembersLevelShowsAndBillAndFeedbackAskForTheProfile() throws Exception {
        AppHarness.register(NEW_MEMBER, Home.PASSWORD, AppHarness.MEMBER);
        MainActivity main = Home.older(NEW_MEMBER, Home.PASSWORD).get();
        View home = Home.tab(main, 0, O2OMainFragment.class);
        assertEquals("农夫店主", ((TextView) home.findViewById(R.id.o2o_main_title_middle)).getText().toString());
        home.findViewById(R.id.o2o_my_bill_bt).performClick();
        assertTrue(AppHarness.texts(main).contains("您的资料未完善，请先完善!"));
        View mine = Home.tab(main, R.id.main_user, UserFragment.class);
        assertEquals("当前等级：农夫店主", ((TextView) mine.findViewById(R.id.me_text_leve)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        mine.findViewById(R.id.my_feedback_rl).performClick();
        assertTrue(AppHarness.texts(main).contains("您的资料未完善，请先完善!"));
        assertNull(AppHarness.nextStartedActivity(300));
    }

    @Test
    public void turningTheScreenKeepsOneHomeTab() throws Exception {
        ActivityController<MainActivity> controller = Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD);
        controller.recreate();
        int homes = 0;
        for (android.support.v4.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            homes += f instanceof O2OMainFragment ? 1 : 0;
        }
        assertEquals(1, homes);
    }
}
