package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BannerContentActivity;
import com.jalnorel.alicungu.activity.CunLiCunShiActivity;
import com.jalnorel.alicungu.activity.InstructionsActivity;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.activity.NutritionColumnActivity;
import com.jalnorel.alicungu.activity.ProjectIntroductionActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;
import com.jalnorel.alicungu.shop.fragment.ShopStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The article lists of the mall and the mine tab, each opening its article page, and the banner page. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /** Waits for the list's rows, checks them, opens the first and returns the page it shows. */
    private static WebView firstArticle(Activity list, String title, String... rows) {
        ListView view = (ListView) list.findViewById(R.id.instructions_listview);
        assertTrue(AppHarness.waitUntil(() -> view.getAdapter() != null, 5000));
        assertEquals(title, ((TextView) list.findViewById(R.id.head_text_title)).getText().toString());
        List<String> shown = Home.rows(view);
        assertEquals(java.util.Arrays.asList(rows), shown);
        View row = view.getAdapter().getView(0, null, view);
        MoreWebActivity page = Home.open(row.findViewById(R.id.instructions_item_rl), MoreWebActivity.class);
        assertEquals(rows[0], ((TextView) page.findViewById(R.id.head_text_middle)).getText().toString());
        return (WebView) page.findViewById(R.id.how_to_register_webview);
    }

    private static View store(ShopMainActivity main) {
        return Home.tab(main, ShopStoreFragment.class);
    }

    private static View mine(ShopMainActivity main) {
        main.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> false, 300);
        return Home.tab(main, ShopMyCenterFragment.class);
    }

    @Test
    public void villageStoriesOpenTheirArticle() throws Exception {
        Activity list = Home.open(store(Home.mall()).findViewById(R.id.bar_cunlicunshi_tv), CunLiCunShiActivity.class);
        WebView page = firstArticle(list, "村里村事", "村里村事：合作社的第一年", "村里村事：返乡开店记");
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("a=moreShow&nid=1&"));
    }

    @Test
    public void nutritionColumnOpensItsArticle() throws Exception {
        Activity list = Home.open(store(Home.mall()).findViewById(R.id.bar_nutrition_column_tv), NutritionColumnActivity.class);
        WebView page = firstArticle(list, "营养专栏", "营养专栏：五谷杂粮");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("a=moreShow&nid=5&"));
    }

    @Test
    public void manualOpensItsArticle() throws Exception {
        Activity list = Home.open(mine(Home.mall()).findViewById(R.id.shop_center_instruction_manual_ll), InstructionsActivity.class);
        WebView page = firstArticle(list, "使用手册", "使用说明：如何收款", "使用说明：如何提现");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("a=moreShow&nid=3&"));
    }

    @Test
    public void projectIntroductionOpensItsArticle() throws Exception {
        Activity list = Home.open(mine(Home.mall()).findViewById(R.id.shop_projects_list_ll), ProjectIntroductionActivity.class);
        WebView page = firstArticle(list, "项目介绍", "项目介绍");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("a=moreShow&nid=6&"));
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        View store = store(Home.mall());
        ViewPager banners = (ViewPager) store.getRootView().findViewById(R.id.viewPager);
        assertTrue(AppHarness.waitUntil(() -> banners.getChildCount() > 0, 5000));
        BannerContentActivity page = Home.open(banners.getChildAt(0), BannerContentActivity.class);
        assertEquals("三步开通收款", ((TextView) page.findViewById(R.id.head_text_middle)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.how_to_register_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("wap.php?m=msg&a=banner&id=1"));
    }
}
