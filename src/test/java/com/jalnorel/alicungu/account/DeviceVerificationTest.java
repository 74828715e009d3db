package com.jalnorel.alicungu.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.AuthenticationActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A member whose account is bound to another phone logs in here and must verify this device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVerificationTest {

    @Test
    public void newDeviceIsVerifiedWithIdDigitsAndSmsCode() throws Exception {
        String mobile = "13960000011";
        AppHarness.register(mobile, "device123", AppHarness.MEMBER);
        JsonObject data = AppHarness.apiOk("m=user&a=login", "mobile", mobile, "password", "device123",
                "machine_code", "another-phone").getAsJsonObject("data");
        AppHarness.apiOk("m=user&a=newprofiles", "step", "1", "access_token", data.get("access_token").getAsString(),
                "usid", data.getAsJsonObject("profile").get("id").getAsString(), "name", "测试会员",
                "card_no", "110101198505052468", "card_front", "front.jpg", "card_back", "back.jpg");

        Intent next = AppHarness.logIn(mobile, "device123");
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        AuthenticationActivity screen = AppHarness.open(next);
        EditText six = (EditText) screen.findViewById(R.id.authentication_cardid_et);

        six.setText("999999");
        screen.findViewById(R.id.authentication_get_code_tv).performClick();
        assertEquals("身份证后六位不正确", AppHarness.nextToast(10000));

        ShadowToast.reset();
        six.setText("052468");
        screen.findViewById(R.id.authentication_get_code_tv).performClick();
        assertEquals("验证码已发送，请注意查收", AppHarness.nextToast(10000));
        ((EditText) screen.findViewById(R.id.authentication_code_et)).setText(AppHarness.smsCode(mobile));
        screen.findViewById(R.id.authentication_ok_tv).performClick();
        assertEquals(ShopMainActivity.class.getName(),
                AppHarness.nextStartedActivity(10000).getComponent().getClassName());
    }
}
