package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BannerContentActivity;
import com.jalnorel.alicungu.activity.CunLiCunShiActivity;
import com.jalnorel.alicungu.activity.InstructionsActivity;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.activity.NutritionColumnActivity;
import com.jalnorel.alicungu.activity.ProjectIntroductionActivity;
import com.jalnorel.alicungu.shop.fragment.ShopMyCenterFragment;
import com.jalnorel.alicungu.shop.fragment.ShopStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The article lists of the mall and its mine tab, each opening its article page, and the banner page. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /** Waits for the list, checks its title and rows, opens the first row and returns the address its page loads. */
    private static String firstArticle(Activity list, String title, String... rows) {
        ListView view = (ListView) list.findViewById(R.id.instructions_listview);
        assertTrue(AppHarness.waitUntil(() -> view.getAdapter() != null, 5000));
        assertEquals(title, AppHarness.text(list, R.id.head_text_title));
        assertEquals(Arrays.asList(rows), AppHarness.rows(view));
        View row = view.getAdapter().getView(0, null, view);
        MoreWebActivity page = AppHarness.open(row.findViewById(R.id.instructions_item_rl), MoreWebActivity.class);
        assertEquals(rows[0], AppHarness.text(page, R.id.head_text_middle));
        return shadowOf((WebView) page.findViewById(R.id.how_to_register_webview)).getLastLoadedUrl();
    }

    private static View store() throws Exception {
        return Home.tab(Home.mall(), 0, ShopStoreFragment.class);
    }

    private static View mine() throws Exception {
        return Home.tab(Home.mall(), R.id.shop_main_my, ShopMyCenterFragment.class);
    }

    @Test
    public void villageStoriesOpenTheirArticle() throws Exception {
        Activity list = AppHarness.open(store().findViewById(R.id.bar_cunlicunshi_tv), CunLiCunShiActivity.class);
        assertTrue(firstArticle(list, "村里村事", "村里村事：合作社的第一年", "村里村事：返乡开店记").contains("a=moreShow&nid=1&"));
    }

    @Test
    public void nutritionColumnOpensItsArticle() throws Exception {
        Activity list = AppHarness.open(store().findViewById(R.id.bar_nutrition_column_tv), NutritionColumnActivity.class);
        assertTrue(firstArticle(list, "营养专栏", "营养专栏：五谷杂粮").contains("a=moreShow&nid=5&"));
    }

    @Test
    public void manualOpensItsArticle() throws Exception {
        Activity list = AppHarness.open(mine().findViewById(R.id.shop_center_instruction_manual_ll), InstructionsActivity.class);
        assertTrue(firstArticle(list, "使用手册", "使用说明：如何收款", "使用说明：如何提现").contains("a=moreShow&nid=3&"));
    }

    @Test
    public void projectIntroductionOpensItsArticle() throws Exception {
        Activity list = AppHarness.open(mine().findViewById(R.id.shop_projects_list_ll), ProjectIntroductionActivity.class);
        assertTrue(firstArticle(list, "项目介绍", "项目介绍").contains("a=moreShow&nid=6&"));
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        ViewPager banners = (ViewPager) store().getRootView().findViewById(R.id.viewPager);
        assertTrue(AppHarness.waitUntil(() -> banners.getChildCount() > 0, 5000));
        BannerContentActivity page = AppHarness.open(banners.getChildAt(0), BannerContentActivity.class);
        assertEquals("三步开通收款", AppHarness.text(page, R.id.head_text_middle));
        assertEquals(View.GONE, page.findViewById(R.id.head_text_right).getVisibility());
        String url = shadowOf((WebView) page.findViewById(R.id.how_to_register_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("wap.php?m=msg&a=banner&id=1"));
    }
}
