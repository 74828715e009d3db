package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps a member takes in the mall, shared by the mall tests. */
final class Mall {
    static final String PASSWORD = "mall123456";

    private Mall() {
    }

    /** Registers a member of the mall's own (1392...) through the stand-in's API, then logs in as a person does. */
    static ShopMainActivity member(String mobile) throws Exception {
        AppHarness.ready();
        post("api.php?m=user&a=regmobile_code", "mobile=" + mobile + "&question=1%2B1&answer=2");
        post("api.php?m=user&a=register", "mobile=" + mobile + "&password=" + PASSWORD + "&invite_mobile="
                + AppHarness.MEMBER + "&code=" + AppHarness.smsCode(mobile));
        Intent next = AppHarness.logIn(mobile, PASSWORD);
        return Robolectric.buildActivity(ShopMainActivity.class, next).setup().get();
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /** Builds the screen the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = AppHarness.nextStartedActivity(10000);
        assertNotNull("nothing was started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static boolean shows(Activity a, String text) {
        return AppHarness.waitUntil(() -> AppHarness.texts(a).contains(text), 10000);
    }

    static void waitFor(Activity a, String text) {
        assertTrue("no \"" + text + "\" in " + AppHarness.texts(a), shows(a, text));
    }

    /** The row views a list shows, once it has at least n. */
    static View row(ListView list, int n) {
        AppHarness.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 720, 4000);
            return list.getChildCount() > n;
        }, 10000);
        assertTrue("list has " + list.getChildCount() + " rows", list.getChildCount() > n);
        return list.getChildAt(n);
    }

    /** Opens a hot product from the store tab and adds it to the cart, count times. */
    static void addHotProductToCart(ShopMainActivity main, int index, int count) {
        RecyclerView hot = main.findViewById(R.id.recycler_list);
        AppHarness.waitUntil(() -> hot.getChildCount() > index, 10000);
        hot.getChildAt(index).findViewById(R.id.shop_hot_product_img).performClick();
        com.jalnorel.alicungu.shop.activity.ShopGoodsDetails details =
                open(com.jalnorel.alicungu.shop.activity.ShopGoodsDetails.class);
        for (int i = 1; i < count; i++) {
            details.findViewById(R.id.shop_goods_details_add).performClick();
        }
        details.findViewById(R.id.shop_goods_details_add_to_cart).performClick();
        assertEquals("商品添加成功", AppHarness.nextToast(10000));
        details.finish();
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
