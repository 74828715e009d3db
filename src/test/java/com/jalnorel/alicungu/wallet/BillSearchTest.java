package com.jalnorel.alicungu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.BillDetailSearchActivity;
import com.jalnorel.alicungu.activity.BillDetailTabActivity;
import com.jalnorel.alicungu.activity.SearchResultActivity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A date search from the bill details opens the results and narrows the open settlement tab to the same days. */
@RunWith(RobolectricTestRunner.class)
public class BillSearchTest {

    private static void pickDefaultDate(BillDetailSearchActivity search, int field) {
        search.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.sure_dia_btn).performClick();
    }

    @Test
    public void dateSearchShowsResultsAndNarrowsTheSettlementTab() throws Exception {
        Wallet.drawByApi("13980000002", "commissionCash", "20");
        BillActivity bills = Wallet.follow(Wallet.walletTab("13980000002").get().findViewById(R.id.wallet_bill_rl),
                BillActivity.class);
        BillDetailTabActivity detail = Wallet.follow(bills.findViewById(R.id.right_tv), BillDetailTabActivity.class);
        Wallet.tab(detail, 1); // 结算
        detail.findViewById(R.id.fenrun_ll).performClick();
        assertTrue(AppHarness.waitUntil(() -> AppHarness.texts(detail).contains("￥20.00"), 10000));

        BillDetailSearchActivity search = Wallet.follow(detail.findViewById(R.id.img_search), BillDetailSearchActivity.class);
        assertEquals("结算搜索", Wallet.text(search, R.id.head_text_middle));
        // The picker starts at 1 January of this year; the withdrawal was made today.
        pickDefaultDate(search, R.id.tv_starttime);
        pickDefaultDate(search, R.id.tv_endtime);
        String day = Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
        Assume.assumeFalse(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == 1);
        assertEquals(day, Wallet.text(search, R.id.tv_starttime));

        search.findViewById(R.id.head_text_right).performClick();
        Intent results = AppHarness.nextStartedActivity(5000);
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(day, results.getStringExtra("end_date"));
        assertTrue(AppHarness.waitUntil(() -> !AppHarness.texts(detail).contains("￥20.00"), 10000));
        assertTrue(AppHarness.texts(detail).contains("￥0.00"));
        assertTrue(search.isFinishing());
    }
}
