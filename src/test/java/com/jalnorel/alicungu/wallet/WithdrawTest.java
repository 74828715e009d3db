package com.jalnorel.alicungu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.BillDetailTabActivity;
import com.jalnorel.alicungu.activity.ToTheAccountActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing profit share from the wallet tab, and what the wallet and the bill lists then show. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private static final String MEMBER = "13980000001";

    private static Dialog confirm(ToTheAccountActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.activity_getmoney_edit)).setText(amount);
        ShadowDialog.reset();
        screen.findViewById(R.id.getmoney_text_ok).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String submit(Dialog confirm, String password) {
        ((EditText) confirm.findViewById(R.id.dialog_to_the_account_password_et)).setText(password);
        ShadowToast.reset();
        confirm.findViewById(R.id.dialog_to_the_account_ok).performClick();
        return AppHarness.nextToast(10000);
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheBills() throws Exception {
        ActivityController<ShopMainActivity> main = Wallet.walletTab(MEMBER);
        float before = Wallet.amount(main.get(), R.id.wallet_text_getprofit);
        ToTheAccountActivity screen = AppHarness.open(main.get().findViewById(R.id.wallet_img_go), ToTheAccountActivity.class);

        assertEquals("提现成功", submit(confirm(screen, "100"), Wallet.PAY_PASSWORD));
        assertEquals(before - 100, Float.parseFloat(AppHarness.text(screen, R.id.balance_number_tv)), 0.001);

        main.pause().resume();
        assertTrue(AppHarness.waitUntil(() -> Wallet.amount(main.get(), R.id.wallet_text_getprofit) == before - 100, 10000));

        BillActivity bills = AppHarness.open(main.get().findViewById(R.id.wallet_bill_rl), BillActivity.class);
        assertTrue(AppHarness.waitUntil(() -> !AppHarness.rows(((PullToRefreshListView) bills.findViewById(R.id.pull_container)).getList()).isEmpty(), 10000));
        assertTrue(AppHarness.texts(bills).toString(), AppHarness.texts(bills).contains("￥100.00"));

        BillDetailTabActivity detail = AppHarness.open(bills.findViewById(R.id.right_tv), BillDetailTabActivity.class);
        Wallet.tab(detail, 1); // 结算
        AppHarness.waitUntil(() -> detail.findViewById(R.id.fenrun_ll) != null, 5000);
        detail.findViewById(R.id.fenrun_ll).performClick();
        assertTrue(AppHarness.waitUntil(() -> AppHarness.texts(detail).contains("￥100.00"), 10000));
    }

    /** Balances show to the cent as the backend sends them, also where a float would change the cents. */
    @Test
    public void theWalletShowsBalancesToTheCent() throws Exception {
        ActivityController<ShopMainActivity> main = Wallet.walletTab("13980000003");
        assertEquals("￥131072.01", AppHarness.text(main.get(), R.id.wallet_text_getprofit));
        assertEquals("￥0.00", AppHarness.text(main.get(), R.id.wallet_text_getmoney));
    }

    /** Opens 绑定支付宝账号, types an account and taps 获取验证码; returns the dialog. */
    private static Dialog askAlipayCode(ToTheAccountActivity screen) {
        ShadowDialog.reset();
        screen.findViewById(R.id.write_ali_accounts).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ali_accounts_et)).setText("13980000001");
        ShadowToast.reset();
        dialog.findViewById(R.id.code_dialog_getcode).performClick();
        return dialog;
    }

    @Test
    public void alipayCodeButtonSurvivesANetworkErrorAndAnotherRequestRunsOneCountdown() throws Exception {
        ActivityController<ShopMainActivity> main = Wallet.walletTab(MEMBER);
        ToTheAccountActivity screen = AppHarness.open(main.get().findViewById(R.id.wallet_img_go), ToTheAccountActivity.class);
        String codeUrl = ApiUrls.getAliCodeUrl;
        ApiUrls.getAliCodeUrl = "http://127.0.0.1:1/api.php";
        Dialog dialog;
        try {
            dialog = askAlipayCode(screen);
            assertEquals("网络请求失败，请重新尝试", AppHarness.nextToast(10000));
        } finally {
            ApiUrls.getAliCodeUrl = codeUrl;
        }
        assertTrue(dialog.findViewById(R.id.code_dialog_getcode).isClickable());

        // The dialog is closed during the countdown, opened again and the code asked for once more.
        askAlipayCode(screen);
        assertEquals(screen.getString(R.string.send_hint), AppHarness.nextToast(10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.code_cancle).performClick();
        dialog = askAlipayCode(screen);
        assertEquals(screen.getString(R.string.send_hint), AppHarness.nextToast(10000));
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        String left = AppHarness.text(dialog.getWindow().getDecorView(), R.id.code_dialog_getcode);
        // one timer takes off a second a second (3 by now); a second one still running would take twice that
        assertTrue(left, Integer.parseInt(left.replace("秒后重新获取", "")) >= 55);
    }

    @Test
    public void mistakesAreRefusedAndLeaveTheBalance() throws Exception {
        ActivityController<ShopMainActivity> main = Wallet.walletTab(MEMBER);
        float before = Wallet.amount(main.get(), R.id.wallet_text_getprofit);
        ToTheAccountActivity screen = AppHarness.open(main.get().findViewById(R.id.wallet_img_go), ToTheAccountActivity.class);

        // An empty amount keeps the button inactive: no confirmation is asked for.
        assertEquals(null, confirm(screen, ""));
        // More than the balance is refused on the screen.
        ShadowToast.reset();
        assertEquals(null, confirm(screen, String.valueOf((int) before + 1)));
        assertEquals("结算金额超过可结算金额", ShadowToast.getTextOfLatestToast());
        // A wrong security password is refused by the backend.
        Dialog dialog = confirm(screen, "20");
        assertEquals("安全密码错误", submit(dialog, "000000"));
        assertTrue(dialog.isShowing());

        main.pause().resume();
        AppHarness.waitUntil(() -> false, 1000);
        assertEquals(before, Wallet.amount(main.get(), R.id.wallet_text_getprofit), 0.001);
        assertFalse(AppHarness.texts(screen).contains("提现成功"));
    }
}
