package com.jalnorel.alicungu.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.UserBankResponse;
import com.jalnorel.alicungu.utils.RequestParams2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The form fields requests carry: the session fields after login, and the fields ApiClient puts for a flag. */
@RunWith(RobolectricTestRunner.class)
public class RequestFormTest {

    @Test
    public void sessionFieldsGoOutOnlyOnceALoginIsSaved() throws Exception {
        AppHarness.ready();
        Net.restartedUserManager();
        Map<String, String> before = RequestParams2.getBaseParams(RuntimeEnvironment.getApplication());
        assertTrue(before.isEmpty());
        assertEquals(10003, Net.post(ApiUrls.bankCardUrl, before, UserBankResponse.class).reply.getResult().getCode());

        AppHarness.logIn();
        Map<String, String> after = RequestParams2.getBaseParams(RuntimeEnvironment.getApplication());
        LoginSession session = Net.restartedUserManager().getLoginSession();
        assertEquals(session.getAccess_token(), after.get("access_token"));
        assertEquals(session.getProfile().getId(), after.get("usid"));
        Net.Outcome<UserBankResponse> cards = Net.post(ApiUrls.bankCardUrl, after, UserBankResponse.class);
        assertEquals(10000, cards.reply.getResult().getCode());
        assertNotNull(cards.reply.getData().getList());
    }

    @Test
    public void apiClientSendsTheSessionAndTheFlagsFields() throws Exception {
        AppHarness.ready();
        Net.restartedUserManager();
        assertEquals("登录已失效，请重新登录", Net.apiClient(ApiUrls.msgPushListUrl, null, 33).failure);

        AppHarness.logIn();
        Net.Outcome<Object> list = Net.apiClient(ApiUrls.msgPushListUrl, null, 33);
        assertNull(list.failure);
        assertTrue(list.success instanceof List);
        // flag 66 sends the bank-reserved mobile as b_mobile: the stand-in texts a code to exactly that number
        String bankMobile = "13930000066";
        assertEquals("验证码已发送", Net.apiClient(ApiUrls.proSmsUrl, bankMobile, 66).success);
        assertNotNull(AppHarness.smsCode(bankMobile));
    }
}
