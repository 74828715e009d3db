package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopConfirmAnOrder;
import com.jalnorel.alicungu.shop.activity.ShopGoodsDetails;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest {

    @Test
    public void aHotProductOpensAndGoesIntoTheCartTab() throws Exception {
        ShopMainActivity main = Mall.member("13920000001");
        AppHarness.waitFor(main, "五常稻花香大米 5kg");
        android.support.v7.widget.RecyclerView hot = main.findViewById(R.id.recycler_list);
        hot.getChildAt(0).findViewById(R.id.shop_hot_product_img).performClick();
        ShopGoodsDetails details = AppHarness.next(ShopGoodsDetails.class);
        AppHarness.waitFor(details, "五常稻花香大米 5kg");
        details.findViewById(R.id.shop_goods_details_add).performClick();
        assertEquals("2", AppHarness.text(details, R.id.shop_goods_details_num));
        assertEquals("商品添加成功", Mall.toastOf(details.findViewById(R.id.shop_goods_details_add_to_cart)));

        main.findViewById(R.id.shop_main_shopping_cart).performClick();
        ListView cart = Mall.find(main, R.id.shop_cart_listview);
        View row = AppHarness.row(cart, 0);
        assertEquals("五常稻花香大米 5kg", AppHarness.text(row, R.id.shop_cart_name));
        assertEquals("2", AppHarness.text(row, R.id.shop_cart_num_tv));
        AppHarness.waitFor(main, "￥139.80");
        AppHarness.waitFor(main, "结算(2)");
    }

    @Test
    public void theCartChangesCountsSelectionAndDeletes() throws Exception {
        ShopMainActivity main = Mall.member("13920000002");
        Mall.addHotProductToCart(main, 1, 1);
        main.findViewById(R.id.shop_main_shopping_cart).performClick();
        ListView cart = Mall.find(main, R.id.shop_cart_listview);
        AppHarness.waitFor(main, "￥89.00");
        // a count below one is not offered: minus at 1 stays at 1
        AppHarness.row(cart, 0).findViewById(R.id.shop_cart_minus_iv).performClick();
        AppHarness.waitUntil(() -> false, 500);
        assertEquals("1", AppHarness.text(AppHarness.row(cart, 0), R.id.shop_cart_num_tv));
        AppHarness.row(cart, 0).findViewById(R.id.shop_cart_add_iv).performClick();
        AppHarness.waitFor(main, "￥178.00");
        AppHarness.waitFor(main, "结算(2)");

        AppHarness.row(cart, 0).findViewById(R.id.shop_cart_img_del).performClick();
        AppHarness.waitFor(main, "结算(0)");
        assertEquals("请选择商品", Mall.toastOf(main.findViewById(R.id.shop_cart_clearing_tv)));
        main.findViewById(R.id.shop_cart_select_iv).performClick();
        AppHarness.waitFor(main, "结算(2)");

        main.findViewById(R.id.shop_cart_delete).performClick();
        AppHarness.waitUntil(() -> AppHarness.texts(main).contains("你确认要删除？"), 10000);
        Mall.confirmDialog();
        AppHarness.waitUntil(() -> cart.getAdapter().getCount() == 0, 10000);
        assertEquals(0, cart.getAdapter().getCount());
    }

    @Test
    public void unChoosingALineLeavesTheOthersOnScreenAndInTheOrder() throws Exception {
        ShopMainActivity main = Mall.member("13920000015");
        Mall.addHotProductToCart(main, 0, 1);
        Mall.addHotProductToCart(main, 1, 1);
        main.findViewById(R.id.shop_main_shopping_cart).performClick();
        ListView cart = Mall.find(main, R.id.shop_cart_listview);
        AppHarness.waitFor(main, "￥158.90");
        AppHarness.waitFor(main, "结算(2)");
        int rice = AppHarness.text(AppHarness.row(cart, 0), R.id.shop_cart_name).startsWith("五常") ? 0 : 1;
        AppHarness.row(cart, rice).findViewById(R.id.shop_cart_img_del).performClick();
        AppHarness.waitFor(main, "结算(1)");
        AppHarness.waitFor(main, "￥89.00");
        main.findViewById(R.id.shop_cart_clearing_tv).performClick();
        AppHarness.waitFor(AppHarness.next(ShopConfirmAnOrder.class), "共1件商品");
    }

    @Test
    @Config(qualifiers = "+de-rDE")
    public void aCommaDecimalLocaleSumsTheCartAndTheOrder() throws Exception {
        ShopMainActivity main = Mall.member("13920023001");
        Mall.addHotProductToCart(main, 0, 1);
        Mall.addHotProductToCart(main, 1, 1);
        main.findViewById(R.id.shop_main_shopping_cart).performClick();
        AppHarness.waitFor(main, "￥158.90");
        Mall.find(main, R.id.shop_cart_clearing_tv).performClick();
        ShopConfirmAnOrder confirm = AppHarness.next(ShopConfirmAnOrder.class);
        AppHarness.waitFor(confirm, "可抵0.00元");
        confirm.findViewById(R.id.order_cunbi_sel).performClick();
        confirm.findViewById(R.id.order_cunbi_sel).performClick();
        assertEquals("158.90", AppHarness.text(confirm, R.id.shop_confirm_an_order_money_all));
    }
}
