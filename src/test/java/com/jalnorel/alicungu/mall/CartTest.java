package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopGoodsDetails;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest {

    @Test
    public void aHotProductOpensAndGoesIntoTheCartTab() throws Exception {
        ShopMainActivity main = Mall.member("13920000001");
        Mall.waitFor(main, "五常稻花香大米 5kg");
        android.support.v7.widget.RecyclerView hot = main.findViewById(R.id.recycler_list);
        hot.getChildAt(0).findViewById(R.id.shop_hot_product_img).performClick();
        ShopGoodsDetails details = Mall.open(ShopGoodsDetails.class);
        Mall.waitFor(details, "五常稻花香大米 5kg");
        details.findViewById(R.id.shop_goods_details_add).performClick();
        assertEquals("2", Mall.text(details, R.id.shop_goods_details_num));
        details.findViewById(R.id.shop_goods_details_add_to_cart).performClick();
        assertEquals("商品添加成功", AppHarness.nextToast(10000));

        main.findViewById(R.id.shop_main_shopping_cart).performClick();
        ListView cart = main.findViewById(R.id.shop_cart_listview);
        View row = Mall.row(cart, 0);
        assertEquals("五常稻花香大米 5kg", Mall.text(row, R.id.shop_cart_name));
        assertEquals("2", Mall.text(row, R.id.shop_cart_num_tv));
        Mall.waitFor(main, "￥139.80");
        Mall.waitFor(main, "结算(2)");
    }
}
