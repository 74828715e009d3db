package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.activity.SettingActivity;
import com.jalnorel.alicungu.shop.activity.ShopHarvestingAddresses;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.activity.Shop_Add_Address;
import com.jalnorel.alicungu.shop.model.ShopAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressTest {

    @Test
    public void theDefaultAddressStaysDefaultWhenEditedAndAnotherIsDeleted() throws Exception {
        ShopMainActivity main = Mall.member("13920000005");
        AppHarness.api("m=goods&a=edit_address", "a_name", "赵六", "a_mobile", "13920000005", "province", "四川省",
                "city", "成都市", "area", "郫都区", "address", "一号院");
        AppHarness.api("m=goods&a=edit_address", "a_name", "赵七", "a_mobile", "13920000006", "province", "四川省",
                "city", "成都市", "area", "郫都区", "address", "二号院");

        SettingActivity settings = Mall.fromMyTab(main, R.id.shop_setting_ll, SettingActivity.class);
        settings.findViewById(R.id.shop_my_harvesting_addresses_rl).performClick();
        ActivityController<ShopHarvestingAddresses> list = Robolectric
                .buildActivity(ShopHarvestingAddresses.class, AppHarness.nextStartedActivity(10000)).setup();
        ListView rows = list.get().findViewById(R.id.listview);
        View first = AppHarness.row(rows, 1);
        first = rows.getChildAt(0);
        assertEquals("1", ((ShopAddress) rows.getAdapter().getItem(0)).getIs_default());

        first.findViewById(R.id.shop_address_editing_iv).performClick();
        Shop_Add_Address edit = AppHarness.next(Shop_Add_Address.class);
        assertEquals("一号院", AppHarness.text(edit, R.id.shop_add_address_particular));
        ((EditText) edit.findViewById(R.id.shop_add_address_particular)).setText("一号院东门");
        assertEquals("保存成功", Mall.toastOf(edit.findViewById(R.id.head_tv_right)));

        list.pause().resume();
        AppHarness.waitUntil(() -> AppHarness.text(rows.getChildAt(0), R.id.shop_address_item_address).endsWith("东门"), 10000);
        assertEquals("地址：四川省成都市郫都区一号院东门", AppHarness.text(AppHarness.row(rows, 0), R.id.shop_address_item_address));
        assertEquals("1", ((ShopAddress) rows.getAdapter().getItem(0)).getIs_default());

        // Making the other address the default fails on the network: the row is drawn as before.
        String editUrl = ApiUrls.editAddressUrl;
        ApiUrls.editAddressUrl = "http://127.0.0.1:1/api.php";
        try {
            assertEquals("网络请求失败，请稍后重试", Mall.toastOf(AppHarness.row(rows, 1).findViewById(R.id.shop_address_select_iv)));
        } finally {
            ApiUrls.editAddressUrl = editUrl;
        }
        assertEquals(Color.parseColor("#808080"),
                ((TextView) AppHarness.row(rows, 1).findViewById(R.id.shop_address_select_tv)).getCurrentTextColor());

        AppHarness.row(rows, 1).findViewById(R.id.shop_address_delete_iv).performClick();
        org.robolectric.shadows.ShadowToast.reset();
        Mall.confirmDialog();
        assertEquals("删除成功", AppHarness.nextToast(10000));
        AppHarness.waitUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        assertEquals(1, rows.getAdapter().getCount());
    }
}
