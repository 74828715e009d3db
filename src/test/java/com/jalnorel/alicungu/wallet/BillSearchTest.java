package com.jalnorel.alicungu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.BillDetailSearchActivity;
import com.jalnorel.alicungu.activity.BillDetailTabActivity;
import com.jalnorel.alicungu.activity.SearchResultActivity;
import com.jalnorel.alicungu.view.PullToRefreshListView;
import com.jalnorel.alicungu.view.ScrollerNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A date search from the bill details opens the results and narrows the open settlement tab to the same days. */
@RunWith(RobolectricTestRunner.class)
public class BillSearchTest {

    /** Picks 1 January of next year: the year wheel (which starts at this year) is dragged up one row. */
    private static void pickNextNewYear(BillDetailSearchActivity search, int field) {
        search.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ScrollerNumberPicker years = picker.findViewById(R.id.province);
        String next = String.valueOf(Integer.parseInt(years.getSelectedText()) + 1);
        long t = SystemClock.uptimeMillis();
        float y = 200;
        years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        while (!next.equals(years.getSelectedText()) && y > -2000) {
            y -= 5;
            years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
        picker.findViewById(R.id.sure_dia_btn).performClick();
    }

    /** Withdraws 20 for member 13980000002 and opens the bill detail's settlement tab showing that ￥20.00 row. */
    private static BillDetailTabActivity settlementTabWithAWithdrawal() throws Exception {
        Wallet.drawByApi("13980000002", "commissionCash", "20");
        BillActivity bills = AppHarness.open(Wallet.walletTab("13980000002").get().findViewById(R.id.wallet_bill_rl),
                BillActivity.class);
        BillDetailTabActivity detail = AppHarness.open(bills.findViewById(R.id.right_tv), BillDetailTabActivity.class);
        Wallet.tab(detail, 1); // 结算
        detail.findViewById(R.id.fenrun_ll).performClick();
        assertTrue(AppHarness.waitUntil(() -> AppHarness.texts(detail).contains("￥20.00"), 10000));
        return detail;
    }

    @Test
    public void dateSearchShowsResultsAndNarrowsTheSettlementTab() throws Exception {
        BillDetailTabActivity detail = settlementTabWithAWithdrawal();

        BillDetailSearchActivity search = AppHarness.open(detail.findViewById(R.id.img_search), BillDetailSearchActivity.class);
        assertEquals("结算搜索", AppHarness.text(search, R.id.head_text_middle));
        // The withdrawal was made today, so a range of 1 January next year leaves it out, on any date.
        pickNextNewYear(search, R.id.tv_starttime);
        pickNextNewYear(search, R.id.tv_endtime);
        String day = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-01";
        assertEquals(day, AppHarness.text(search, R.id.tv_starttime));

        search.findViewById(R.id.head_text_right).performClick();
        Intent results = AppHarness.nextStartedActivity(5000);
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(day, results.getStringExtra("end_date"));
        assertTrue(AppHarness.waitUntil(() -> !AppHarness.texts(detail).contains("￥20.00"), 10000));
        assertTrue(AppHarness.texts(detail).contains("￥0.00"));
        assertTrue(search.isFinishing());
    }

    /** A settlement reload the backend refuses (the member logged in elsewhere) empties the list on the screen. */
    @Test
    public void refusedReloadEmptiesTheSettlementList() throws Exception {
        BillDetailTabActivity detail = settlementTabWithAWithdrawal();

        AppHarness.api("m=user&a=login", "mobile", "13980000002", "password", Wallet.PASSWORD);
        detail.findViewById(R.id.getmoney_ll).performClick();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.pull_container)).getList();
        assertTrue(AppHarness.waitUntil(() -> list.getAdapter().getCount() == 0, 10000));
        // The row it showed is gone from the screen too.
        assertTrue(AppHarness.waitUntil(() -> list.getChildCount() == 0, 5000));
    }
}
