package com.jalnorel.alicungu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.AddBankCardActivity;
import com.jalnorel.alicungu.activity.Bank_List_Activity;
import com.jalnorel.alicungu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a bank card, seeing it listed and deleting it, from the "mine" tab's 我的银行卡. That tab lives in
 * MainActivity (the older four-tab home, which the app opens after a payment).
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Test
    public void addedCardIsListedAndCanBeDeleted() throws Exception {
        MainActivity home = AppHarness.mainScreen("13980000003", Wallet.PASSWORD);
        home.findViewById(R.id.main_user).performClick();
        AppHarness.waitUntil(() -> home.findViewById(R.id.activity_my_bank_list) != null, 5000);
        Bank_List_Activity cards = AppHarness.open(home.findViewById(R.id.activity_my_bank_list), Bank_List_Activity.class);

        AddBankCardActivity add = AppHarness.open(cards.findViewById(R.id.head_tv_right), AddBankCardActivity.class);
        assertTrue(AppHarness.waitUntil(() -> !AppHarness.text(add, R.id.tv_select_bank).isEmpty(), 10000));
        assertEquals("钱包会员丙", AppHarness.text(add, R.id.activity_text_name));
        ((EditText) add.findViewById(R.id.activity_edit_phone_num)).setText("13980000003");
        ((EditText) add.findViewById(R.id.activity_edit_bank_card)).setText("6222021234567891234");
        Bank_List_Activity listed = AppHarness.open(add.findViewById(R.id.activity_add_text_ok), Bank_List_Activity.class);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) listed.findViewById(R.id.listview);
        assertTrue(AppHarness.waitUntil(() -> list.getAdapter().getCount() == 1, 10000));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(AppHarness.texts(listed).toString(), AppHarness.texts(listed).contains("6222 **** ***** 1234"));

        ShadowToast.reset();
        row.findViewById(R.id.bank_img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm).performClick();
        assertEquals("删除成功", AppHarness.nextToast(10000));
        assertTrue(AppHarness.waitUntil(() -> list.getAdapter().getCount() == 0, 10000));
    }
}
