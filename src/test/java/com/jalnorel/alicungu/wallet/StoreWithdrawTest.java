package com.jalnorel.alicungu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.StoreWithdrawDeposit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 门店收款提现 from the wallet: the drawable store orders, and a draw with none chosen. */
@RunWith(RobolectricTestRunner.class)
public class StoreWithdrawTest {

    @Test
    public void drawingWithNoOrderChosenIsRefused() throws Exception {
        StoreWithdrawDeposit draw = AppHarness.open(
                Wallet.walletTab("13980000001").get().findViewById(R.id.wallet_store_withdraw), StoreWithdrawDeposit.class);
        assertEquals("门店收款提现", AppHarness.text(draw, R.id.head_text_title));
        // No collection is ever paid at the stand-in, so no store order can be drawn yet.
        assertTrue(AppHarness.waitUntil(() -> AppHarness.rows(draw.findViewById(R.id.store_wd_listview)).isEmpty(), 3000));

        draw.findViewById(R.id.store_wd_clearing_tv).performClick();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm).performClick();
        assertEquals("订单不能为空", AppHarness.nextToast(10000));
    }

    /** 全选 with no drawable order: the total reads ￥0.00, with its leading zero. */
    @Test
    public void totalOfNoOrderReadsZero() throws Exception {
        StoreWithdrawDeposit draw = AppHarness.open(
                Wallet.walletTab("13980000001").get().findViewById(R.id.wallet_store_withdraw), StoreWithdrawDeposit.class);
        draw.findViewById(R.id.store_wd_select_iv).performClick();
        assertEquals("￥0.00", AppHarness.text(draw, R.id.store_wd_money_total));
    }
}
