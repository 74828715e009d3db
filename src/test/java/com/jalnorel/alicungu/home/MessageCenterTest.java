package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MessageCenterActivity;
import com.jalnorel.alicungu.activity.MessageCenterContentActivity;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private static final String MEMBER = "13970000001";

    /** Stored messages live in the app's preferences, which the UserManager of an earlier test may still hold. */
    @Before
    public void noStoredMessages() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveMessages(new java.util.ArrayList<>());
    }

    private static void push(String type, String title, String content, int id) {
        Context app = RuntimeEnvironment.getApplication();
        JPushInterface.deliverCustomMessage(app, "{\"type\":\"" + type + "\",\"title\":\"" + title
                + "\",\"content\":\"" + content + "\"}", null, id);
        AppHarness.waitUntil(() -> false, 200);
    }

    private static MessageCenterActivity openCenter(ShopMainActivity main) {
        main.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> false, 300);
        return Home.open(Home.tab(main, ShopMyCenterFragment.class).findViewById(R.id.shop_bar_my_msg_tv),
                MessageCenterActivity.class);
    }

    private static ListView local(MessageCenterActivity center) {
        return (ListView) center.findViewById(R.id.listview);
    }

    @Test
    public void pushedMessageIsListedUnreadAndOpensRead() throws Exception {
        ShopMainActivity main = Home.mall();
        push("0", "到账通知", "您有一笔收款到账", 501);
        MessageCenterActivity center = openCenter(main);
        ListView list = local(center);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("到账通知", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.swipe_list_new_message_icon).getVisibility());

        list.performItemClick(row, 0, 0);
        MessageCenterContentActivity content = org.robolectric.Robolectric.buildActivity(
                MessageCenterContentActivity.class, AppHarness.nextStartedActivity(2000)).setup().get();
        assertEquals("您有一笔收款到账", ((TextView) content.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("到账通知", ((TextView) content.findViewById(R.id.content_title)).getText().toString());
        assertTrue(UserManager.getInstance(center).isAllRead());
    }

    @Test
    public void messagePushedWhileTheCentreIsOpenAppearsInIt() throws Exception {
        MessageCenterActivity center = openCenter(Home.mall());
        assertEquals(0, local(center).getAdapter().getCount());
        push("2", "系统通知", "明日系统维护", 502);
        assertEquals(Home.rows(local(center)).toString(), 1, local(center).getAdapter().getCount());
    }

    @Test
    public void deleteButtonRemovesTheMessageForGood() throws Exception {
        ShopMainActivity main = Home.mall();
        push("0", "待删除", "这条消息会被删除", 503);
        MessageCenterActivity center = openCenter(main);
        ListView list = local(center);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, UserManager.getInstance(center).getMessages().size());
    }

    @Test
    public void remoteTabListsTheMembersServerMessages() throws Exception {
        Home.member(MEMBER);
        MessageCenterActivity center = openCenter(Home.mall(MEMBER, Home.PASSWORD));
        center.findViewById(R.id.message_ll).performClick();
        ListView remote = (ListView) center.findViewById(R.id.xiaoxilist);
        assertTrue(AppHarness.waitUntil(() -> remote.getAdapter() != null && remote.getAdapter().getCount() > 0, 5000));
        assertTrue(Home.rows(remote).toString(), Home.rows(remote).contains("注册成功"));
    }

    @Test
    public void typeFourMessageFetchesItsTextFromTheServer() throws Exception {
        Home.member(MEMBER);
        ShopMainActivity main = Home.mall(MEMBER, Home.PASSWORD);
        com.jalnorel.alicungu.bank.LoginSession s = UserManager.getInstance(main).getLoginSession();
        String id = Home.post("api.php?m=msg&a=pushList", "usid", s.getProfile().getId(), "access_token", s.getAccess_token())
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        push("4", "服务器消息", id, 504);
        MessageCenterActivity center = openCenter(main);
        ListView list = local(center);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MessageCenterContentActivity content = org.robolectric.Robolectric.buildActivity(
                MessageCenterContentActivity.class, AppHarness.nextStartedActivity(2000)).setup().get();
        TextView text = (TextView) content.findViewById(R.id.content_tv);
        assertTrue(AppHarness.waitUntil(() -> text.getText().length() > 0, 5000));
        assertEquals("欢迎加入，请完善资料后开始收款。", text.getText().toString());
    }
}
