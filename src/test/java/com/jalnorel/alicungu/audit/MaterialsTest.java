package com.jalnorel.alicungu.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.IDCardAndBankActivity;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.activity.audit.RecordVideoActivity;
import com.jalnorel.alicungu.activity.audit.UpVideoActivity;
import com.jalnorel.alicungu.activity.audit.YiBaoDataActivity;
import com.jalnorel.alicungu.recorder.FFmpegPreviewActivity_new;
import com.jalnorel.alicungu.recorder.FFmpegRecorderActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The other materials of the hub: the verification video, the four photos, the settlement region. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    @Test
    public void recordedVideoIsUploadedAndSubmitted() throws Exception {
        My_Info_ListActivity hub = AuditSteps.hub(AuditSteps.newMember("13910000021"));
        RecordVideoActivity sample = AuditSteps.open(hub.findViewById(R.id.up_video_rl), RecordVideoActivity.class);
        sample.findViewById(R.id.start_up_video).performClick();
        ActivityController<UpVideoActivity> up = Robolectric.buildActivity(UpVideoActivity.class,
                AppHarness.nextStartedActivity(3000)).setup();
        View screen = up.get().getWindow().getDecorView();
        View record = AuditSteps.find(screen, Button.class, "录制视频");
        View upload = AuditSteps.find(screen, Button.class, "上传视频");
        assertTrue(!upload.isEnabled());

        AuditSteps.open(record, FFmpegRecorderActivity.class);
        File clip = new File(up.get().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        FFmpegPreviewActivity_new preview = Robolectric.buildActivity(FFmpegPreviewActivity_new.class,
                new Intent(up.get(), FFmpegPreviewActivity_new.class).putExtra("path", clip.getAbsolutePath())).setup().get();
        preview.findViewById(R.id.play_next).performClick();
        up.pause().resume();
        assertTrue(upload.isEnabled());
        AuditSteps.click(upload);
        assertEquals("视频提交成功", AppHarness.nextToast(8000));
        assertTrue(up.get().isFinishing());
    }

    @Test
    public void fourPhotosAreUploadedThenShownReadOnly() throws Exception {
        ShopMainActivity main = AuditSteps.newMember("13910000022");
        IDCardAndBankActivity photos = AuditSteps.open(AuditSteps.hub(main).findViewById(R.id.actvity_info_rela_photo),
                IDCardAndBankActivity.class);
        AuditSteps.photo(photos, R.id.take_photo_front_iv, "front");
        AuditSteps.photo(photos, R.id.take_photo_back_iv, "back");
        AuditSteps.photo(photos, R.id.take_photo_bank_card_iv, "card");
        AuditSteps.photo(photos, R.id.take_photo_hand_hold_iv, "hand");
        AuditSteps.click(photos.findViewById(R.id.tv_next));
        assertEquals("照片信息提交成功", AppHarness.nextToast(10000));
        assertTrue(photos.isFinishing());
        IDCardAndBankActivity again = AuditSteps.open(AuditSteps.hub(main).findViewById(R.id.actvity_info_rela_photo),
                IDCardAndBankActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.tv_next).getVisibility());
    }

    @Test
    public void settlementRegionNeedsTheCountyThenIsAccepted() throws Exception {
        My_Info_ListActivity hub = AuditSteps.hub(AuditSteps.newMember("13910000023"));
        YiBaoDataActivity region = AuditSteps.open(hub.findViewById(R.id.actvity_info_rela_yibao), YiBaoDataActivity.class);
        AuditSteps.pick(region, R.id.tv_yibao_province, "河南省");
        AuditSteps.pick(region, R.id.tv_yibao_city, "洛阳市");
        region.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择户口所在地", ShadowToast.getTextOfLatestToast());

        AuditSteps.pick(region, R.id.tv_yibao_country, "西工区");
        AuditSteps.click(region.findViewById(R.id.tv_next));
        assertEquals("信息提交成功,请重新登录方可使用", AppHarness.nextToast(5000));
        assertTrue(region.isFinishing());
    }

    @Test
    public void backFromThePreviewBeforeTheVideoIsReadyClosesIt() throws Exception {
        AppHarness.ready();
        // a device refuses stop() on a player that never got its video; Robolectric's ASSERT mode does the same
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
        try {
            FFmpegPreviewActivity_new preview = Robolectric.buildActivity(FFmpegPreviewActivity_new.class,
                    new Intent(RuntimeEnvironment.getApplication(), FFmpegPreviewActivity_new.class).putExtra("path", "clip.mp4")).setup().get();
            preview.onBackPressed();
            assertTrue(preview.isFinishing());
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }
}
