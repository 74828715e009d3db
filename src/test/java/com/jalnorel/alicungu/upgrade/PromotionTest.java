package com.jalnorel.alicungu.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /** 首页 → 分享赚钱 → 推广文案: the stand-in's promotion texts with their download counts. */
    @Test
    public void promotionTextsFromShareToEarn() throws Exception {
        Activity share = Steps.click(Steps.home(Steps.FARMER), R.id.o2o_make_money_bt);
        Activity texts = Steps.click(share, R.id.share_make_money_text_ll);
        AppHarness.waitFor(texts, "下载量0");
        assertTrue(AppHarness.texts(texts).containsAll(java.util.Arrays.asList("推广图文", "物料下载")));
    }

    /** 分享链接 first shows the stand-in's promotion notice (num 3 <= 5) before anything is shared. */
    @Test
    public void shareLinkShowsTheNoticeFirst() throws Exception {
        MainActivity home = Steps.home(Steps.FARMER);
        Activity share = Steps.click(home, R.id.o2o_make_money_bt);
        share.findViewById(R.id.share_make_money_link_ll).performClick();
        AppHarness.waitFor(share, "测试环境：所有收款订单均为未支付状态");
        assertTrue(AppHarness.texts(share).contains("推广声明"));
    }

    /** 首页 → 商城收益: the page whose address accessPosmall answers is loaded. */
    @Test
    public void posMallPageLoadsTheAddressTheBackendGives() throws Exception {
        MainActivity home = Steps.home(Steps.FARMER);
        Activity pos = Steps.click(home, R.id.o2o_shop_earnings_bt);
        WebView page = pos.findViewById(R.id.how_to_register_webview);
        AppHarness.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http"));
        assertEquals(true, AppHarness.texts(pos).contains("手刷商城"));

        // A picture pick that is cancelled answers the page's file input with no file, so the page can ask again.
        Uri[][] answer = {{}};
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> answer[0] = uris, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        Intent pick = shadowOf(pos).getNextStartedActivityForResult().intent;
        shadowOf(pos).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }
}
