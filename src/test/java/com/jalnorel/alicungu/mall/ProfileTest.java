package com.jalnorel.alicungu.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.shop.activity.NickName;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.shop.activity.ShopMyMaterial;
import com.jalnorel.alicungu.shop.clipimage.ClipImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploadedAsTheAvatar() throws Exception {
        ShopMainActivity main = Mall.member("13920000010");
        ShopMyMaterial material = Mall.fromMyTab(main, R.id.shop_my_icon_tv, ShopMyMaterial.class);

        material.findViewById(R.id.shop_my_material_head_rl).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("从相册选择", AppHarness.text(choose.getWindow().getDecorView(), R.id.dailog_text_upgrade_name));
        choose.getWindow().getDecorView().findViewById(R.id.dailog_rela_upgrade_item).performClick();
        Intent gallery = shadowOf(material).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        File photo = new File(material.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(material).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent toCrop = shadowOf(material).getNextStartedActivityForResult().intent;
        ClipImageActivity crop = Robolectric.buildActivity(ClipImageActivity.class, toCrop).setup().get();
        AppHarness.waitUntil(() -> false, 300);
        for (Button b : buttons(crop.getWindow().getDecorView())) {
            if ("确定".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        ShadowToast.reset();
        shadowOf(material).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals("头像上传成功", AppHarness.nextToast(10000));
    }

    @Test
    public void aNewNicknameIsConfirmed() throws Exception {
        ShopMainActivity main = Mall.member("13920000011");
        ShopMyMaterial material = Mall.fromMyTab(main, R.id.shop_my_icon_tv, ShopMyMaterial.class);
        material.findViewById(R.id.shop_my_nickname_rl).performClick();
        NickName nick = AppHarness.next(NickName.class);
        ((EditText) nick.findViewById(R.id.shop_my_nick_name_et)).setText("山里人");
        assertEquals("昵称修改为:山里人", Mall.toastOf(nick.findViewById(R.id.shop_my_nick_name_ok_tv)));
    }

    @Test
    public void theUnpaidBadgeComesBackWithAnOrderAfterNone() throws Exception {
        AppHarness.register("13920000016", Mall.PASSWORD, AppHarness.MEMBER);
        ActivityController<ShopMainActivity> c = Robolectric.buildActivity(ShopMainActivity.class,
                AppHarness.logIn("13920000016", Mall.PASSWORD)).setup();
        c.get().findViewById(R.id.shop_main_my).performClick();
        View badge = Mall.find(c.get(), R.id.shop_my_center_paying_tv);
        assertTrue(AppHarness.waitUntil(() -> badge.getVisibility() == View.GONE, 10000));
        // setup: an order placed meanwhile, through the stand-in's API
        Mall.unpaidOrder("13920000016", "103");
        c.pause().stop().restart().start().resume(); // the member comes back to the mall
        assertTrue(AppHarness.waitUntil(() -> badge.getVisibility() == View.VISIBLE, 10000));
    }

    private static java.util.List<Button> buttons(android.view.View v) {
        java.util.List<Button> out = new java.util.ArrayList<>();
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(buttons(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
