package com.jalnorel.alicungu.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.ShortMessageIdentification;
import com.jalnorel.alicungu.activity.audit.BankVerifyActivity;
import com.jalnorel.alicungu.activity.audit.FaceRecognitionActivity;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.activity.audit.RecordVideoActivity;
import com.jalnorel.alicungu.activity.audit.SelfIdVerifyActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Identity, settlement card, its SMS re-check: the verification steps of a new member. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void idCardPhotosAndDetailsLeadOnToTheSettlementCard() throws Exception {
        My_Info_ListActivity hub = AuditSteps.hub(AuditSteps.newMember("13910000011"));
        SelfIdVerifyActivity id = AuditSteps.open(hub.findViewById(R.id.self_info_id_rl), SelfIdVerifyActivity.class);
        AuditSteps.photo(id, R.id.take_photo_front_rl, "front");
        AuditSteps.type(id, R.id.user_merchant_name, "王小明");
        AuditSteps.type(id, R.id.ed_idnum, "410102199001011234");
        AuditSteps.type(id, R.id.ed_merchant_shop_name, "小明便利店");
        AuditSteps.type(id, R.id.weixin_num, "xiaoming_wx");
        id.findViewById(R.id.tv_next).performClick();
        AuditSteps.confirm();
        assertEquals("请拍身份证背面照片", ShadowToast.getTextOfLatestToast());

        AuditSteps.photo(id, R.id.take_photo_back_rl, "back");
        AuditSteps.click(id.findViewById(R.id.tv_next));
        AuditSteps.confirm();
        AppHarness.next(BankVerifyActivity.class);
        assertEquals("信息提交成功", AppHarness.nextToast(1000));
    }

    @Test
    public void settlementCardIsAcceptedAndTheVideoStepFollows() throws Exception {
        ShopMainActivity main = AuditSteps.newMember("13910000012");
        BankVerifyActivity bank = AuditSteps.identity(AuditSteps.hub(main), "410102199001011235");
        assertEquals(RecordVideoActivity.class.getName(), AuditSteps.settlementCard(bank).getComponent().getClassName());
        My_Info_ListActivity hub = AuditSteps.hub(main);
        assertEquals("已完善", AppHarness.text(hub, R.id.self_info_id_state));
        assertEquals("已完善", AppHarness.text(hub, R.id.self_info_bank_state));
    }

    @Test
    public void changingTheCardAsksForTheSmsCodeFirstThenOpensTheCardForEditing() throws Exception {
        ShopMainActivity main = AuditSteps.newMember("13910000013");
        AuditSteps.settlementCard(AuditSteps.identity(AuditSteps.hub(main), "410102199001011236"));
        BankVerifyActivity locked = AuditSteps.open(AuditSteps.hub(main).findViewById(R.id.self_info_bank_rl), BankVerifyActivity.class);
        assertEquals("修改银行卡信息", AppHarness.text(locked, R.id.tv_next));
        ShortMessageIdentification sms = AuditSteps.open(locked.findViewById(R.id.tv_next), ShortMessageIdentification.class);
        AuditSteps.click(sms.findViewById(R.id.account_getcode));
        assertEquals(sms.getString(R.string.send_hint), AppHarness.nextToast(5000));
        String code = AppHarness.smsCode("13910000013");
        AuditSteps.type(sms, R.id.account_phone_code, "000000".equals(code) ? "111111" : "000000");
        AuditSteps.click(sms.findViewById(R.id.tv_next));
        assertEquals("验证码错误", AppHarness.nextToast(5000));

        AuditSteps.type(sms, R.id.account_phone_code, code);
        BankVerifyActivity editable = AuditSteps.open(sms.findViewById(R.id.tv_next), BankVerifyActivity.class);
        assertEquals(View.VISIBLE, editable.findViewById(R.id.ed_banknum).getVisibility());
        assertTrue(!"修改银行卡信息".equals(AppHarness.text(editable, R.id.tv_next)));
    }

    @Test
    public void faceCheckWaitsForIdentityAndCardThenHonoursTheLicenceRefusal() throws Exception {
        ShopMainActivity main = AuditSteps.newMember("13910000014");
        AuditSteps.hub(main).findViewById(R.id.self_info_face_recognition_rl).performClick();
        assertEquals("请先完善身份验证和结算账户信息", ShadowToast.getTextOfLatestToast());

        AuditSteps.settlementCard(AuditSteps.identity(AuditSteps.hub(main), "410102199001011237"));
        FaceRecognitionActivity face = AuditSteps.open(AuditSteps.hub(main).findViewById(R.id.self_info_face_recognition_rl),
                FaceRecognitionActivity.class);
        AuditSteps.forResult(face, R.id.face_swiping_bt);
        assertTrue(AppHarness.texts(face).contains("授权不通过，请联系客服"));
    }

    @Test
    public void aVerifiedMemberRetakesTheIdPhotosAndKeepsTheStoredNameAndNumber() throws Exception {
        AuditSteps.identity(AuditSteps.hub(AuditSteps.newMember("13910000015")), "410102199001011238");
        My_Info_ListActivity hub = AuditSteps.hub(AuditSteps.mall("13910000015"));
        SelfIdVerifyActivity id = AuditSteps.open(hub.findViewById(R.id.self_info_id_rl), SelfIdVerifyActivity.class);
        assertEquals("修改", AppHarness.text(id, R.id.tv_next));
        assertEquals("王小明", AppHarness.text(id, R.id.user_merchant_name_tv));
        AuditSteps.photo(id, R.id.take_photo_front_rl, "front");
        AuditSteps.photo(id, R.id.take_photo_back_rl, "back");
        AuditSteps.click(id.findViewById(R.id.tv_next));
        AuditSteps.confirm();
        AppHarness.next(BankVerifyActivity.class);
        assertEquals("信息提交成功", AppHarness.nextToast(1000));
    }
}
