package com.jalnorel.alicungu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.AlicunguWeiShopActivity;
import com.jalnorel.alicungu.activity.CunZhangEarningsActivity;
import com.jalnorel.alicungu.activity.PartnerEarningsActivity;
import com.jalnorel.alicungu.activity.ShareMakeMoneyActivity;
import com.jalnorel.alicungu.activity.TxtGeneralizeActivity;
import com.jalnorel.alicungu.activity.WaitAuditActivity;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.fragment.O2OMainFragment;
import com.jalnorel.alicungu.fragment.txtgeneralize.PhotoGalleryFragment;
import com.jalnorel.alicungu.photoview.HackyViewPager;
import com.jalnorel.alicungu.photoview.PhotoViewActivity;
import com.jalnorel.alicungu.photoview.SavePhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Full-screen pictures (with their lock menu) and the static pages. */
@RunWith(RobolectricTestRunner.class)
public class PicturesAndPagesTest {

    /** Opens the options menu as the framework does (the picture is set up half a second in) and taps lock. */
    private static String tapLock(Activity viewer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        viewer.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertEquals(viewer.getString(R.string.menu_lock), menu.findItem(R.id.menu_lock).getTitle().toString());
        ((RoboMenuItem) menu.findItem(R.id.menu_lock)).click();
        return menu.findItem(R.id.menu_lock).getTitle().toString();
    }

    @Test
    public void promotionPictureOpensFullScreenLocksAndSaves() throws Exception {
        View home = Home.tab(Home.older(AppHarness.MEMBER, AppHarness.MEMBER_PASSWORD).get(), 0, O2OMainFragment.class);
        ShareMakeMoneyActivity share = AppHarness.open(home.findViewById(R.id.o2o_make_money_bt), ShareMakeMoneyActivity.class);
        TxtGeneralizeActivity texts = AppHarness.open(share.findViewById(R.id.share_make_money_text_ll), TxtGeneralizeActivity.class);
        AppHarness.waitUntil(() -> false, 300);
        ListView list = (ListView) Home.tab(texts, 0, PhotoGalleryFragment.class).findViewById(R.id.listview);
        assertTrue(AppHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000));
        // the second shop show has a single picture
        View row = list.getAdapter().getView(1, null, list);
        SavePhotoViewActivity viewer = AppHarness.open(row.findViewById(R.id.iv_oneimage), SavePhotoViewActivity.class);
        assertEquals(viewer.getString(R.string.menu_unlock), tapLock(viewer));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photoView_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((HackyViewPager) pager).isLocked());
        ShadowToast.reset();
        viewer.findViewById(R.id.save_photo_view_tv).performClick();
        assertEquals("图片保存成功!", AppHarness.nextToast(10000));

        // A picture that can't be fetched is not reported as saved.
        Intent gone = new Intent(viewer, SavePhotoViewActivity.class).putExtra("imgurl", AppHarness.baseUrl() + "uploads/gone.png");
        SavePhotoViewActivity other = Robolectric.buildActivity(SavePhotoViewActivity.class, gone).setup().get();
        ShadowToast.reset();
        other.findViewById(R.id.save_photo_view_tv).performClick();
        assertEquals("图片保存失败", AppHarness.nextToast(10000));
    }

    @Test
    public void identityPictureViewerHasTheLockMenu() throws Exception {
        AppHarness.ready();
        // as the audit screens open it for an uploaded picture
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putExtra("isnet", true).putExtra("imgurl", AppHarness.baseUrl() + "img/banner1.png");
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        assertEquals(viewer.getString(R.string.menu_unlock), tapLock(viewer));
    }

    /** Nothing in the app opens the first three; the audit screens open the last. */
    @Test
    public void staticPagesShowTheirTitleAndGoBack() throws Exception {
        AppHarness.ready();
        Object[][] pages = {{AlicunguWeiShopActivity.class, "阿里村菇"}, {CunZhangEarningsActivity.class, "村长店主收益"},
                {PartnerEarningsActivity.class, "主管收益"}, {WaitAuditActivity.class, "审核"}};
        for (Object[] p : pages) {
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) p[0]).setup().get();
            assertEquals(p[1], AppHarness.text(page, R.id.head_text_title));
            page.findViewById(R.id.head_img_left).performClick();
            assertTrue(page.isFinishing());
        }
        WaitAuditActivity audit = Robolectric.buildActivity(WaitAuditActivity.class).setup().get();
        audit.findViewById(R.id.right_tv).performClick();
        assertEquals("2", AppConfig.auditState);
        assertTrue(audit.isFinishing());
    }
}
