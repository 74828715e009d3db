package com.jalnorel.alicungu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.ShowloveActivity;
import com.jalnorel.alicungu.dialog.PraiseDialog;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Donating from the profit share: chosen in the wallet's donate dialog, confirmed, and taken off the balance. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    @Test
    public void donationFromProfitIsThankedAndLowersTheBalance() throws Exception {
        ActivityController<ShopMainActivity> main = Wallet.walletTab("13980000002");
        float before = Wallet.amount(main.get(), R.id.wallet_text_getprofit);
        main.get().findViewById(R.id.wallet_my_weishop).performClick();
        ShowloveActivity love = AppHarness.open(ShadowDialog.getLatestDialog().findViewById(R.id.dailog_rela_show_love_item),
                ShowloveActivity.class);
        assertEquals("该贡献金额从您的分润收益中扣除。", AppHarness.text(love, R.id.textView1));

        ((EditText) love.findViewById(R.id.activity_getmoney_edit)).setText("50");
        love.findViewById(R.id.getmoney_text_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm).performClick();
        assertTrue(AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PraiseDialog, 10000));
        assertEquals(before - 50, Float.parseFloat(AppHarness.text(love, R.id.balance_number_tv)), 0.001);

        main.pause().resume();
        assertTrue(AppHarness.waitUntil(() -> Wallet.amount(main.get(), R.id.wallet_text_getprofit) == before - 50, 10000));
    }

    @Test
    public void allFillsTheBalanceLeftAfterADonation() throws Exception {
        ActivityController<ShopMainActivity> main = Wallet.walletTab("13980000002");
        main.get().findViewById(R.id.wallet_my_weishop).performClick();
        ShowloveActivity love = AppHarness.open(ShadowDialog.getLatestDialog().findViewById(R.id.dailog_rela_show_love_item),
                ShowloveActivity.class);
        EditText amount = love.findViewById(R.id.activity_getmoney_edit);
        amount.setText("50");
        love.findViewById(R.id.getmoney_text_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm).performClick();
        assertTrue(AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PraiseDialog, 10000));
        love.findViewById(R.id.to_the_account_all_tv).performClick();
        assertEquals(AppHarness.text(love, R.id.balance_number_tv), amount.getText().toString());
    }
}
