package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * BaseActivity.checkVersion as the mall runs it on every resume: the stand-in's latest version is 2 and its
 * minimum 1, so an installed 2 is up to date, 1 may update and 0 must.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private static final String NEWS = "新版本：收款与商城体验优化";

    /** Installs the app as the given version, logs in, and returns what the mall shows a moment later. */
    private static List<String> mallWithInstalledVersion(int versionCode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        ShopMainActivity mall = Members.open(AppHarness.logIn());
        AppHarness.waitUntil(() -> AppHarness.texts(mall).contains(NEWS), 4000);
        return AppHarness.texts(mall);
    }

    @Test
    public void upToDateAppShowsNothing() throws Exception {
        assertFalse(mallWithInstalledVersion(2).contains(NEWS));
    }

    @Test
    public void olderAppMayUpdateAndConfirmingOpensTheDownload() throws Exception {
        List<String> texts = mallWithInstalledVersion(1);
        assertTrue(texts.toString(), texts.contains(NEWS) && texts.contains("取消"));
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_confirm).performClick();
        Intent download = AppHarness.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppHarness.baseUrl() + "download/app.apk", download.getDataString());
    }

    @Test
    public void appBelowTheMinimumMustUpdate() throws Exception {
        List<String> texts = mallWithInstalledVersion(0);
        assertTrue(texts.toString(), texts.contains(NEWS) && texts.contains("确定") && !texts.contains("取消"));
    }
}
