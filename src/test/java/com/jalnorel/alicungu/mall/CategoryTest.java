package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopClassificationActivity;
import com.jalnorel.alicungu.shop.activity.ShopGoodsDetails;
import com.jalnorel.alicungu.shop.activity.ShopLevelGoods;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The category screens: the store's 分类 entry opens the first; nothing opens ShopLevelGoods, so it is started as its code expects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryTest {

    @Test
    public void aCategoryShowsItsGoodsWhichGoIntoTheCart() throws Exception {
        ShopMainActivity main = Mall.member("13920000012");
        Mall.find(main, R.id.bar_classification_tv).performClick();
        ShopClassificationActivity cats = AppHarness.next(ShopClassificationActivity.class);
        AppHarness.waitFor(cats, "分类");
        AppHarness.waitFor(cats, "粮油米面");
        AppHarness.waitFor(cats, "五常稻花香大米 5kg");
        ListView list = cats.findViewById(R.id.listview);
        list.performItemClick(AppHarness.row(list, 1), 1, 1);
        AppHarness.waitFor(cats, "烟台红富士苹果 10斤");

        RecyclerView grid = Mall.find(cats, R.id.recycler_list);
        AppHarness.waitUntil(() -> grid.getChildCount() > 0, 10000);
        assertEquals("商品添加成功", Mall.toastOf(grid.getChildAt(0).findViewById(R.id.shop_add_to_cart)));
        grid.getChildAt(0).findViewById(R.id.shop_hot_product_img).performClick();
        AppHarness.waitFor(AppHarness.next(ShopGoodsDetails.class), "烟台红富士苹果 10斤");
    }

    @Test
    public void aNamedCategoryListsItsGoods() throws Exception {
        Mall.member("13920000013");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopLevelGoods.class).putExtra("level", "糯米");
        ShopLevelGoods goods = Robolectric.buildActivity(ShopLevelGoods.class, intent).setup().get();
        AppHarness.waitFor(goods, "农家土豆 5斤");
    }
}
