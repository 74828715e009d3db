package com.jalnorel.alicungu.audit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.audit.BankVerifyActivity;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.activity.audit.SelfIdVerifyActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** What the verification tests share: a fresh member (mobiles 1391...), the way to the hub, pickers, pictures. */
final class AuditSteps {
    static final String PASSWORD = "audit123456";

    private AuditSteps() {
    }

    /** Registers a member, logs in and opens the mall's "my" tab. */
    static ShopMainActivity newMember(String mobile) throws Exception {
        // Each Robolectric test has its own storage folders, while the app keeps its photo folder and the file
        // provider its roots in static fields.
        com.jalnorel.alicungu.config.AppConfig.photoDir =
                android.os.Environment.getExternalStorageDirectory().getPath() + "/alicungu/photo/";
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AppHarness.register(mobile, PASSWORD, AppHarness.MEMBER);
        return mall(mobile);
    }

    /** Logs the member in and opens the mall's "my" tab; returns the main screen. */
    static ShopMainActivity mall(String mobile) throws Exception {
        Intent next = AppHarness.logIn(mobile, PASSWORD);
        ShopMainActivity main = Robolectric.buildActivity(ShopMainActivity.class, next).setup().get();
        main.findViewById(R.id.shop_main_my).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.shop_bar_my_means_tv) != null, 3000);
        return main;
    }

    /** The verification hub, reached from the mall's "my" tab. */
    static My_Info_ListActivity hub(ShopMainActivity main) {
        return open(main.findViewById(R.id.shop_bar_my_means_tv), My_Info_ListActivity.class);
    }

    /** Identity step through the hub's row: both ID photos, name, ID number, shop, WeChat; leads to the card step. */
    static BankVerifyActivity identity(My_Info_ListActivity hub, String cardNo) throws Exception {
        SelfIdVerifyActivity id = open(hub.findViewById(R.id.self_info_id_rl), SelfIdVerifyActivity.class);
        photo(id, R.id.take_photo_front_rl, "front");
        photo(id, R.id.take_photo_back_rl, "back");
        type(id, R.id.user_merchant_name, "王小明");
        type(id, R.id.ed_idnum, cardNo);
        type(id, R.id.ed_merchant_shop_name, "小明便利店");
        type(id, R.id.weixin_num, "xiaoming_wx");
        click(id.findViewById(R.id.tv_next));
        confirm();
        return AppHarness.next(BankVerifyActivity.class);
    }

    /** Settlement card step: card number twice, reserved mobile, bank and branch pickers, two photos, confirm; the next screen. */
    static Intent settlementCard(BankVerifyActivity bank) throws Exception {
        type(bank, R.id.ed_banknum, "6228480012345678901");
        type(bank, R.id.ed_rebanknum, "6228480012345678901");
        type(bank, R.id.ed_bank_phone, "13912345678");
        pick(bank, R.id.text_bank, "中国农业银行");
        pick(bank, R.id.tv_account_province, "河南省");
        pick(bank, R.id.tv_account_city, "郑州市");
        pick(bank, R.id.tv_account_address, "中国农业银行郑州市金水区支行");
        photo(bank, R.id.take_photo_bank_rl, "card");
        photo(bank, R.id.take_photo_hand_rl, "hand");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(bank.findViewById(R.id.tv_next));
        confirm();
        return AppHarness.nextStartedActivity(10000);
    }

    /** Confirms the latest dialog. */
    static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.msg_confirm).performClick();
    }

    /**
     * Taps a photo view and plays the camera: the ID camera screen gets the picture through its Intent (imgPath), the
     * system camera gets it written to its EXTRA_OUTPUT; the answer goes back to the screen.
     */
    static void photo(Activity host, int view, String name) throws Exception {
        File picture = picture(name);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host.findViewById(view).performClick();
        Intent asked = AppHarness.nextStartedActivity(3000);
        if (asked.getComponent() != null) {
            answer(host, asked, new Intent(asked).putExtra("imgPath", picture.getAbsolutePath()));
        } else {
            // The file provider's "external" root is external storage: the camera writes the file behind the Uri.
            android.net.Uri out = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            File target = new File(android.os.Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
            java.nio.file.Files.copy(picture.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            shadowOf(host).receiveResult(asked, Activity.RESULT_OK, null);
        }
    }

    /** Taps a view that starts a screen for its result, runs that screen and hands its answer back. */
    static void forResult(Activity host, int view) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host.findViewById(view).performClick();
        Intent asked = AppHarness.nextStartedActivity(3000);
        answer(host, asked, asked);
    }

    @SuppressWarnings("unchecked")
    private static void answer(Activity host, Intent asked, Intent given) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(asked.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(cls, given).setup().get();
        shadowOf(host).receiveResult(asked, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        AppHarness.waitUntil(() -> false, 100);
    }

    /** Clicks a view after forgetting earlier toasts, and starts the screen the app asked for. */
    static <T extends Activity> T open(View view, Class<T> expected) {
        org.robolectric.shadows.ShadowToast.reset();
        return AppHarness.open(view, expected);
    }

    /** Taps a picker field and chooses the row showing text once the list has come. */
    static void pick(Activity activity, int field, String text) {
        // lists a screen fetches on opening (banks) come while it says it is loading: a person waits for them
        if (!AppHarness.waitUntil(() -> !AppHarness.texts(activity).contains("加载中请稍候..."), 10000)) {
            throw new AssertionError("still loading before " + text + ": " + AppHarness.texts(activity));
        }
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(field).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        if (!AppHarness.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before
                && popup[0].isShowing(), 5000)) {
            throw new AssertionError("no list for " + text + ": " + AppHarness.texts(activity));
        }
        ListView list = popup[0].getContentView().findViewById(R.id.popwindow_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class, text) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the list");
    }

    /** Clicks a view after forgetting earlier toasts, so the next toast is this click's. */
    static void click(View view) {
        org.robolectric.shadows.ShadowToast.reset();
        view.performClick();
    }

    /** The first view of this kind showing this text (for rows and screens that build their views in code). */
    static View find(View root, Class<? extends TextView> kind, String text) {
        if (kind.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), kind, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A photograph as a camera leaves it: a small JPEG file. */
    static File picture(String name) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 190, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF88AACC);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
