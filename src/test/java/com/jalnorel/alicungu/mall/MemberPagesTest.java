package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.shop.activity.ShopAfterSale;
import com.jalnorel.alicungu.shop.activity.ShopChartposition;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.activity.ShopPublicFund;
import com.jalnorel.alicungu.shop.activity.ShopSubbranch;
import com.jalnorel.alicungu.shop.activity.ShopSubbranchItem;
import com.jalnorel.alicungu.shop.entity.PublicFundItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberPagesTest {

    @Test
    public void aRecommendedMemberShowsAsABranchWithItsCommission() throws Exception {
        AppHarness.register("13920000007", Mall.PASSWORD, AppHarness.MEMBER);
        AppHarness.register("13920000008", Mall.PASSWORD, "13920000007");
        AppHarness.register("13920000017", Mall.PASSWORD, "13920000007");
        AppHarness.logIn("13920000017", Mall.PASSWORD);
        AppHarness.apiOk("m=user&a=upload_head_portrait", "head_portrait", "aGVhZA==");
        ShopMainActivity main = AppHarness.mall("13920000007", Mall.PASSWORD);
        ShopSubbranch branches = Mall.fromMyTab(main, R.id.shop_bar_my_subbranch_tv, ShopSubbranch.class);
        ListView list = branches.findViewById(R.id.pull_list);
        View row = AppHarness.row(list, 0);
        // a row view reused for the other branch is tagged with that branch's picture, so its picture loads
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(AppConfig.imageBaseUrl + ((PublicFundItem) list.getAdapter().getItem(1)).getHead_portrait(),
                reused.findViewById(R.id.shop_subbranch_item_icon).getTag());
        assertEquals("分店1", AppHarness.text(row, R.id.shop_subbranch_item_subbranch_num));
        assertEquals("1**", AppHarness.text(row, R.id.shop_subbranch_item_name));
        assertEquals("￥0.00", AppHarness.text(row, R.id.shop_subbranch_item_money));
        row.findViewById(R.id.shop_subbranch_item_rl).performClick();
        ShopSubbranchItem detail = AppHarness.next(ShopSubbranchItem.class);
        AppHarness.waitFor(detail, "示例商城店主1**");

        main.findViewById(R.id.shop_my_branch_cmmission_ll).performClick();
        ShopPublicFund fund = AppHarness.next(ShopPublicFund.class);
        View fundRow = AppHarness.row((ListView) fund.findViewById(R.id.shop_public_fund_listview), 0);
        assertEquals("分店1", AppHarness.text(fundRow, R.id.shop_public_fund_item_subbranch_num));
        assertEquals("￥0.00", AppHarness.text(fund, R.id.shop_public_fund_product_total));
    }

    @Test
    public void theSalesRankingListsTheMonthsSellers() throws Exception {
        ShopMainActivity main = Mall.member("13920000009");
        ShopChartposition chart = Mall.fromMyTab(main, R.id.shop_my_chartposition_ll, ShopChartposition.class);
        AppHarness.waitFor(chart, "我的销售排行榜");
        ListView ranks = Mall.find(chart, R.id.shop_chart_listview);
        AppHarness.waitUntil(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() > 0, 10000);
        assertTrue(ranks.getAdapter() != null && ranks.getAdapter().getCount() > 0);
        AppHarness.waitFor(chart, "钱包会员甲");
    }

    @Test
    public void afterSaleListsThePhonesAndDialsOne() throws Exception {
        ShopMainActivity main = Mall.member("13920000014");
        ShopAfterSale sale = Mall.fromMyTab(main, R.id.shop_my_after_sale_rl, ShopAfterSale.class);
        ListView list = Mall.find(sale, R.id.shop_after_sale_listview);
        View row = AppHarness.row(list, 0);
        assertEquals("售后电话", AppHarness.text(row, R.id.after_sale_name));
        row.findViewById(R.id.shop_after_sale_rl).performClick();
        Intent dial = AppHarness.nextStartedActivity(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0002", dial.getDataString());
    }

    @Test
    public void aZeroCommissionIsNotTakenToWithdrawal() throws Exception {
        ShopMainActivity main = Mall.member("13920002101");
        ShopPublicFund fund = Mall.fromMyTab(main, R.id.shop_my_branch_cmmission_ll, ShopPublicFund.class);
        AppHarness.waitFor(fund, "￥0.00");
        assertEquals("您暂无可提现佣金!", Mall.toastOf(fund.findViewById(R.id.shop_public_fund_selector_tv)));
    }
}
