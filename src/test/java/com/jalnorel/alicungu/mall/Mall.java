package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;


/** Steps a member takes in the mall, shared by the mall tests. */
final class Mall {
    static final String PASSWORD = "mall123456";

    private Mall() {
    }

    /** Registers a member of the mall's own (1392...) through the stand-in's API, then logs in as a person does. */
    static ShopMainActivity member(String mobile) throws Exception {
        AppHarness.register(mobile, PASSWORD, AppHarness.MEMBER);
        return AppHarness.mall(mobile, PASSWORD);
    }

    /** Opens the my tab and the screen that one of its entries starts. */
    static <T extends Activity> T fromMyTab(ShopMainActivity main, int entry, Class<T> type) {
        main.findViewById(R.id.shop_main_my).performClick();
        find(main, entry).performClick();
        return AppHarness.next(type);
    }

    /** Opens a hot product from the store tab and adds it to the cart, count times. */
    static void addHotProductToCart(ShopMainActivity main, int index, int count) {
        RecyclerView hot = main.findViewById(R.id.recycler_list);
        assertTrue("hot goods shown: " + hot.getChildCount(), AppHarness.waitUntil(() -> hot.getChildCount() > index, 10000));
        hot.getChildAt(index).findViewById(R.id.shop_hot_product_img).performClick();
        com.jalnorel.alicungu.shop.activity.ShopGoodsDetails details =
                AppHarness.next(com.jalnorel.alicungu.shop.activity.ShopGoodsDetails.class);
        // the cart takes the price the goods reply brings: a person taps only once the screen shows it
        assertTrue("no price in " + AppHarness.texts(details), AppHarness.waitUntil(
                () -> AppHarness.text(details, R.id.shop_goods_details_money).startsWith("￥"), 10000));
        for (int i = 1; i < count; i++) {
            details.findViewById(R.id.shop_goods_details_add).performClick();
        }
        assertEquals("商品添加成功", toastOf(details.findViewById(R.id.shop_goods_details_add_to_cart)));
        details.finish();
    }

    /** Setup only: an unpaid order of one of the goods, placed by the logged-in member through the stand-in's API. */
    static void unpaidOrder(String mobile, String proid) throws Exception {
        String aid = AppHarness.api("m=goods&a=edit_address", "a_name", "李四", "a_mobile", mobile, "province", "浙江省",
                "city", "杭州市", "area", "西湖区", "address", "茶村1号").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("a_id").getAsString();
        AppHarness.apiOk("m=goods&a=buy", "proid", proid, "num", "1");
        AppHarness.apiOk("m=goodsCart&a=generate_order", "a_id", aid, "type", "2");
    }

    /** A view of the screen, once it is there (fragment transactions commit on the main looper). */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(Activity a, int id) {
        AppHarness.waitUntil(() -> a.findViewById(id) != null, 10000);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), a.findViewById(id));
        return (V) a.findViewById(id);
    }

    /** Clicks a view and returns the toast that answers it. */
    static String toastOf(View view) {
        org.robolectric.shadows.ShadowToast.reset();
        view.performClick();
        return AppHarness.nextToast(10000);
    }

    /** Presses the confirm button of the dialog showing now. */
    static void confirmDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        d.findViewById(R.id.msg_confirm).performClick();
    }

    /**
     * Taps a region field and picks an entry of the list popup it opens, as a person taps it. The popup is kept
     * in a static field, so one an earlier screen left showing must not be taken for the new one.
     */
    static void pick(View field, int index) throws Exception {
        java.lang.reflect.Field f = com.jalnorel.alicungu.utils.ListPopupHelper.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        Object before = f.get(null);
        field.performClick();
        AppHarness.waitUntil(() -> {
            try {
                android.widget.PopupWindow p = (android.widget.PopupWindow) f.get(null);
                return p != null && p != before && p.isShowing();
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 10000);
        ListView list = ((android.widget.PopupWindow) f.get(null)).getContentView().findViewById(R.id.popwindow_view);
        assertTrue("popup has " + list.getAdapter().getCount() + " entries", list.getAdapter().getCount() > index);
        list.performItemClick(null, index, index);
    }
}
