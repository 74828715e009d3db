package com.jalnorel.alicungu.upgrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the upgrade/team/promotion tests: members of seed.json (mobiles 1390...), opening what the app starts. */
final class Steps {
    static final String PASSWORD = "team123456";
    /** 团队长甲: a 合伙人 with 农夫 members (opened, pending, incomplete) and a 庄主 with a 村长 below. */
    static final String LEADER = "13900000010";
    static final String FARMER = "13900000011";
    static final String PENDING = "13900000012";
    static final String INCOMPLETE = "13900000013";
    static final String SQUIRE = "13900000014";

    private Steps() {
    }

    /** The older home screen (首页 / 我的 tabs), opened after a finished payment; it is where the upgrade entries live. */
    static MainActivity home(String mobile) throws Exception {
        return AppHarness.mainScreen(mobile, PASSWORD);
    }

    /** Clicks a view and opens the screen the click started. */
    static <T extends Activity> T click(Activity on, int id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        on.findViewById(id).performClick();
        return AppHarness.open(AppHarness.nextStartedActivity(10000));
    }

    /** The row a list shows at a position (headers counted), laid out as the list lays it out. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the latest dialog, if one is showing. */
    static List<String> dialogTexts(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> all = AppHarness.texts(activity);
        return dialog != null && dialog.isShowing() ? all : new ArrayList<>();
    }
}
