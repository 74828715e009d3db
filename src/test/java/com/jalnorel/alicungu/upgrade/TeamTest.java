package com.jalnorel.alicungu.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MainActivity;
import com.jalnorel.alicungu.activity.MyMerchant_MainActivity;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    private static Activity myCenter(String mobile) throws Exception {
        Activity mall = AppHarness.mall(mobile, Steps.PASSWORD);
        mall.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> mall.findViewById(R.id.shop_bar_my_shop_tv) != null, 5000);
        return mall;
    }

    /** The rows each tab's list holds, in tab order. */
    private static List<Integer> rows(MyMerchant_MainActivity screen) {
        List<Integer> out = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.merchant_item_list);
            out.add(list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount());
        }
        return out;
    }

    /** 我的 → 我的店铺: members by level; 农夫店主 → the four status tabs each list their own members. */
    @Test
    public void leaderSeesTheTeamByLevelAndStatus() throws Exception {
        Activity shop = Steps.click(myCenter(Steps.LEADER), R.id.shop_bar_my_shop_tv);
        AppHarness.waitFor(shop, "直接     3");
        assertTrue(AppHarness.texts(shop).contains("4个"));
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.pull_container)).getList();
        list.performItemClick(null, 0, 0);
        Intent next = AppHarness.nextStartedActivity(5000);
        assertEquals("11", next.getStringExtra("lfid"));
        MyMerchant_MainActivity tabs = AppHarness.open(next);
        // 全部 lists the three 农夫 members, each status tab its one member (every list has a footer row)
        AppHarness.waitUntil(() -> rows(tabs).equals(Arrays.asList(4, 2, 2, 2)), 10000);
        assertEquals(Arrays.asList(4, 2, 2, 2), rows(tabs));
        assertTrue(AppHarness.texts(tabs).containsAll(Arrays.asList("农夫店主", "全部", "已开通", "待审核", "未完善")));
    }

    /** A 合伙人 sees how many effective 村长 are below (at any depth) and their list; a 农夫 does not. */
    @Test
    public void effectiveVillageHeadsAreCountedForPartnersOnly() throws Exception {
        Activity shop = Steps.click(myCenter(Steps.LEADER), R.id.shop_bar_my_shop_tv);
        AppHarness.waitFor(shop, "直接     3");
        View effective = shop.findViewById(R.id.effectivity_cunzhang_rl);
        assertEquals(View.VISIBLE, effective.getVisibility());
        Activity real = Steps.click(shop, R.id.effectivity_cunzhang_rl);
        AppHarness.waitFor(real, "已开通");

        Activity farmerShop = Steps.click(myCenter(Steps.FARMER), R.id.shop_bar_my_shop_tv);
        AppHarness.waitFor(farmerShop, "0个");
        assertEquals(View.GONE, farmerShop.findViewById(R.id.effectivity_cunzhang_rl).getVisibility());
    }

    /** 我的 → 我的上级: the recommender and the nearest 主管 above. */
    @Test
    public void memberSeesTheirSuperior() throws Exception {
        Activity superior = Steps.click(myCenter(Steps.FARMER), R.id.shop_bar_my_administrator_tv);
        AppHarness.waitFor(superior, "团队长甲");
        assertTrue(AppHarness.texts(superior).contains(Steps.LEADER));
    }

    /** 我的 → 爱心排行榜: the stand-in's love_list totals, the member's own share first. */
    @Test
    public void fundRankingShowsThePlatformAndOwnTotals() throws Exception {
        Activity ranking = Steps.click(myCenter(Steps.FARMER), R.id.shop_my_love_ranking_list_ll);
        AppHarness.waitFor(ranking, "我的爱心：￥0.00");
        assertTrue(AppHarness.texts(ranking).toString().contains("平台爱心总额：￥"));
    }

    /** 首页 → 我的费率: the member's level's rates; 全部等级费率 opens every level's tab on the member's own. */
    @Test
    public void ratesOfOwnLevelAndEveryLevel() throws Exception {
        MainActivity home = Steps.home(Steps.SQUIRE);
        Activity rate = Steps.click(home, R.id.o2o_my_rate_bt);
        AppHarness.waitFor(rate, "0.55%");
        Activity all = Steps.click(rate, R.id.upgrade_all_level_rate_ll);
        AppHarness.waitFor(all, "0.45%");
        List<String> texts = AppHarness.texts(all);
        assertTrue(texts.containsAll(java.util.Arrays.asList("农夫店主", "庄主店主", "村长店主", "主管")));
        assertEquals(1, ((android.support.v4.view.ViewPager) all.findViewById(R.id.vp)).getCurrentItem());
    }
}
