package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * BaseActivity.checkVersion as the mall runs it on every resume: the stand-in's latest version is 2 and its
 * minimum 1, so an installed 2 is up to date, 1 may update and 0 must.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private static final String NEWS = "新版本：收款与商城体验优化";

    /** Installs the app as the given version, logs in, and returns the update dialog the mall shows, if any. */
    private static Dialog updateDialogForInstalledVersion(int versionCode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        AppHarness.open(AppHarness.logIn());
        Dialog[] update = new Dialog[1];
        AppHarness.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                ArrayList<View> found = new ArrayList<>();
                d.getWindow().getDecorView().findViewsWithText(found, NEWS, View.FIND_VIEWS_WITH_TEXT);
                if (d.isShowing() && !found.isEmpty()) {
                    update[0] = d;
                }
            }
            return update[0] != null;
        }, 10000);
        return update[0];
    }

    @Test
    public void upToDateAppShowsNothing() throws Exception {
        assertNull(updateDialogForInstalledVersion(2));
    }

    @Test
    public void olderAppMayUpdateAndConfirmingOpensTheDownload() throws Exception {
        Dialog update = updateDialogForInstalledVersion(1);
        assertNotNull(update.findViewById(R.id.btn_cancel));
        update.findViewById(R.id.msg_confirm).performClick();
        Intent download = AppHarness.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppHarness.baseUrl() + "download/app.apk", download.getDataString());
    }

    @Test
    public void appBelowTheMinimumMustUpdate() throws Exception {
        Dialog update = updateDialogForInstalledVersion(0);
        assertNull("no way to decline", update.findViewById(R.id.btn_cancel));
        assertNotNull(update.findViewById(R.id.msg_confirm));
    }
}
