package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MessageCenterActivity;
import com.jalnorel.alicungu.activity.MessageCenterContentActivity;
import com.jalnorel.alicungu.activity.WelcomeActivity;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** Pushed messages (stored by the receiver), the message centre's two lists and one message's page. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private static final String MEMBER = "13970000001";

    /** Stored messages live in the app's preferences, which the UserManager of an earlier test may still hold. */
    @Before
    public void noStoredMessages() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveMessages(new ArrayList<>());
    }

    static void push(String type, String title, String content, int id) {
        JPushInterface.deliverCustomMessage(RuntimeEnvironment.getApplication(), "{\"type\":\"" + type
                + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}", null, id);
        AppHarness.waitUntil(() -> false, 200);
    }

    private static MessageCenterActivity openCenter(ShopMainActivity main) {
        View mine = Home.tab(main, R.id.shop_main_my, ShopMyCenterFragment.class);
        return AppHarness.open(mine.findViewById(R.id.shop_bar_my_msg_tv), MessageCenterActivity.class);
    }

    private static MessageCenterContentActivity openFirst(MessageCenterActivity center) {
        ListView list = (ListView) center.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return Robolectric.buildActivity(MessageCenterContentActivity.class, AppHarness.nextStartedActivity(2000)).setup().get();
    }

    @Test
    public void pushedMessageIsListedUnreadAndOpensRead() throws Exception {
        ShopMainActivity main = Home.mall();
        push("0", "到账通知", "您有一笔收款到账", 501);
        MessageCenterActivity center = openCenter(main);
        ListView list = (ListView) center.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("到账通知", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.swipe_list_new_message_icon).getVisibility());
        MessageCenterContentActivity content = openFirst(center);
        assertEquals("您有一笔收款到账", AppHarness.text(content, R.id.content_tv));
        assertEquals("到账通知", AppHarness.text(content, R.id.content_title));
        assertTrue(UserManager.getInstance(center).isAllRead());
    }

    @Test
    public void messagePushedWhileTheCentreIsOpenAppearsInIt() throws Exception {
        MessageCenterActivity center = openCenter(Home.mall());
        ListView list = (ListView) center.findViewById(R.id.listview);
        assertEquals(0, list.getAdapter().getCount());
        push("2", "系统通知", "明日系统维护", 502);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deleteButtonRemovesTheMessageForGood() throws Exception {
        ShopMainActivity main = Home.mall();
        push("0", "待删除", "这条消息会被删除", 503);
        ListView list = (ListView) openCenter(main).findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, UserManager.getInstance(main).getMessages().size());
    }

    @Test
    public void remoteTabListsTheMembersServerMessagesOnly() throws Exception {
        AppHarness.register(MEMBER, Home.PASSWORD, AppHarness.MEMBER);
        ShopMainActivity main = AppHarness.mall(MEMBER, Home.PASSWORD);
        push("0", "本机消息", "只在本机", 505);
        MessageCenterActivity center = openCenter(main);
        center.findViewById(R.id.message_ll).performClick();
        ListView remote = (ListView) center.findViewById(R.id.xiaoxilist);
        // until the server answers, the remote list shows nothing of the local ones
        assertTrue(remote.getAdapter() == null || !AppHarness.rows(remote).contains("本机消息"));
        assertTrue(AppHarness.waitUntil(() -> remote.getAdapter() != null && remote.getAdapter().getCount() > 0, 5000));
        assertTrue(AppHarness.rows(remote).toString(), AppHarness.rows(remote).contains("注册成功"));
        assertTrue(!AppHarness.rows(remote).contains("本机消息"));
    }

    @Test
    public void typeFourMessageFetchesItsTextFromTheServer() throws Exception {
        AppHarness.register(MEMBER, Home.PASSWORD, AppHarness.MEMBER);
        ShopMainActivity main = AppHarness.mall(MEMBER, Home.PASSWORD);
        LoginSession s = UserManager.getInstance(main).getLoginSession();
        String id = AppHarness.api("m=msg&a=pushList", "usid", s.getProfile().getId(), "access_token", s.getAccess_token())
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        push("4", "服务器消息", id, 504);
        MessageCenterContentActivity content = openFirst(openCenter(main));
        TextView text = (TextView) content.findViewById(R.id.content_tv);
        assertTrue(AppHarness.waitUntil(() -> text.getText().length() > 0, 5000));
        assertEquals("欢迎加入，请完善资料后开始收款。", text.getText().toString());
    }

    @Test
    public void tappedNotificationOpensTheStoredMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Home.mall();
        push("2", "活动通知", "周末满减", 701);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ShopMainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, 701));
        Intent opened = AppHarness.nextStartedActivity(2000);
        assertEquals(MessageCenterContentActivity.class.getName(), opened.getComponent().getClassName());
        MessageCenterContentActivity content = Robolectric.buildActivity(MessageCenterContentActivity.class, opened).setup().get();
        assertEquals("活动通知", AppHarness.text(content, R.id.content_title));
        assertEquals("周末满减", AppHarness.text(content, R.id.content_tv));
    }

    @Test
    public void tappedNotificationWithoutTheAppRunningStartsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android 5 and newer list only the caller's own tasks: none while the app is not running
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, 702));
        Intent opened = AppHarness.nextStartedActivity(2000);
        assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
    }
}
