package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopConfirmAnOrder;
import com.jalnorel.alicungu.shop.activity.ShopGoodsDetails;
import com.jalnorel.alicungu.shop.activity.ShopHarvestingAddresses;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.activity.ShopMyOrder;
import com.jalnorel.alicungu.shop.activity.ShopSelectPayType;
import com.jalnorel.alicungu.shop.activity.Shop_Add_Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest {

    @Test
    public void theCartIsOrderedToANewAddressAndPaid() throws Exception {
        ShopMainActivity main = Mall.member("13920000003");
        Mall.addHotProductToCart(main, 0, 2);
        main.findViewById(R.id.shop_main_shopping_cart).performClick();
        AppHarness.waitFor(main, "结算(2)");
        Mall.find(main, R.id.shop_cart_clearing_tv).performClick();
        ShopConfirmAnOrder confirm = AppHarness.next(ShopConfirmAnOrder.class);
        AppHarness.waitFor(confirm, "共2件商品");
        assertEquals("请选择收货地址", Mall.toastOf(confirm.findViewById(R.id.shop_confirm_an_order_bottom)));

        confirm.findViewById(R.id.shop_confirm_an_order_add_address).performClick();
        android.content.Intent toAddresses = AppHarness.nextStartedActivity(10000);
        ActivityController<ShopHarvestingAddresses> list =
                Robolectric.buildActivity(ShopHarvestingAddresses.class, toAddresses).setup();
        list.get().findViewById(R.id.shop_address_bottom).performClick();
        Shop_Add_Address add = AppHarness.next(Shop_Add_Address.class);
        ((EditText) add.findViewById(R.id.shop_add_address_consignee_et)).setText("王小二");
        ((EditText) add.findViewById(R.id.shop_add_address_tel_et)).setText("13920000003");
        Mall.pick(add.findViewById(R.id.tv_yibao_province), 0);
        Mall.pick(add.findViewById(R.id.tv_yibao_city), 0);
        Mall.pick(add.findViewById(R.id.tv_yibao_country), 0);
        // the street is left empty: the screen asks for it and sends nothing
        assertEquals(add.getString(R.string.apply_for_merchant_detail_address),
                Mall.toastOf(add.findViewById(R.id.head_tv_right)));
        ((EditText) add.findViewById(R.id.shop_add_address_particular)).setText("幸福村3组");
        assertEquals("保存成功", Mall.toastOf(add.findViewById(R.id.head_tv_right)));

        list.pause().resume();
        View row = AppHarness.row(list.get().findViewById(R.id.listview), 0);
        assertEquals("王小二", AppHarness.text(row, R.id.shop_address_item_name));
        row.findViewById(R.id.shop_address_item_ll).performClick();
        shadowOf(confirm).receiveResult(toAddresses, shadowOf(list.get()).getResultCode(),
                shadowOf(list.get()).getResultIntent());
        AppHarness.waitFor(confirm, "王小二");

        confirm.findViewById(R.id.shop_confirm_an_order_bottom).performClick();
        ShopSelectPayType pay = AppHarness.next(ShopSelectPayType.class);
        AppHarness.waitFor(pay, "￥139.80");
        AppHarness.row((ListView) pay.findViewById(R.id.shop_select_pay_type_listview), 0)
                .findViewById(R.id.shop_pay_type_item_rl).performClick();
        assertEquals("正常调起支付", Mall.toastOf(pay.findViewById(R.id.shop_select_pay_type_bottom)));
    }

    @Test
    public void anUnpaidOrderShowsUnderItsTabAndIsCancelled() throws Exception {
        ShopMainActivity main = Mall.member("13920000004");
        Mall.unpaidOrder("13920000004", "103");

        ShopMyOrder orders = Mall.fromMyTab(main, R.id.shop_my_daifukuan_rl, ShopMyOrder.class);
        ListView unpaid = unpaidList(orders);
        View row = AppHarness.row(unpaid, 0);
        assertEquals("待付款", AppHarness.text(row, R.id.shop_my_order_item_status));

        row.findViewById(R.id.shop_my_order_item_payment).performClick();
        ShopSelectPayType pay = AppHarness.next(ShopSelectPayType.class);
        AppHarness.waitFor(pay, "￥65.90");
        pay.finish();

        row.findViewById(R.id.shop_my_order_item_cancle_order).performClick();
        AppHarness.waitFor(orders, "确定要取消订单吗？");
        org.robolectric.shadows.ShadowToast.reset();
        Mall.confirmDialog();
        assertEquals("订单取消成功", AppHarness.nextToast(10000));
        ShopMyOrder again = AppHarness.next(ShopMyOrder.class);
        ListView after = unpaidList(again);
        AppHarness.waitUntil(() -> after.getAdapter() != null, 10000);
        assertEquals(0, after.getAdapter().getCount());
    }

    @Test
    public void anOrderWhosePictureIsGoneIsListed() throws Exception {
        ShopMainActivity main = Mall.member("13920002103");
        String proid = AppHarness.apiOk("m=goods&a=add", "name", "山茶油", "price", "30",
                "main_pic", "uploads/gone.png").getAsJsonObject("data").get("id").getAsString();
        Mall.unpaidOrder("13920002103", proid);
        // the rows' picture downloads run at once, so a failed one is over before the row is shown
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ShopMyOrder orders = Mall.fromMyTab(main, R.id.shop_my_daifukuan_rl, ShopMyOrder.class);
        assertEquals("山茶油", AppHarness.text(AppHarness.row(unpaidList(orders), 0), R.id.shop_my_order_item_name));
    }

    private static ListView unpaidList(ShopMyOrder orders) {
        AppHarness.waitUntil(() -> false, 300);
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalnorel.alicungu.shop.fragment.ShopObligationFg) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no unpaid tab");
    }

    @Test
    public void buyingBeforeTheGoodsHaveLoadedAsksToWait() throws Exception {
        ShopMainActivity main = Mall.member("13920002102");
        AppHarness.waitFor(main, "五常稻花香大米 5kg");
        android.support.v7.widget.RecyclerView hot = main.findViewById(R.id.recycler_list);
        android.content.Intent open = AppHarness.started(hot.getChildAt(0).findViewById(R.id.shop_hot_product_img),
                ShopGoodsDetails.class);
        ShopGoodsDetails details = Robolectric.buildActivity(ShopGoodsDetails.class, open).create().get();
        View buy = details.findViewById(R.id.shop_goods_details_buy_it_now);
        buy.performClick();
        assertEquals("加载中请稍候...", Mall.toastOf(buy));
    }
}
