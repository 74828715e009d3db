package com.jalnorel.alicungu.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** GsonRequest turns the backend's replies into the app's reply classes, and a reply that is no JSON into an error. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    private static Map<String, String> login(String password) {
        Map<String, String> form = new HashMap<>();
        form.put("mobile", AppHarness.MEMBER);
        form.put("password", password);
        return form;
    }

    @Test
    public void aLoginReplyFillsTheSessionClasses() throws Exception {
        AppHarness.ready();
        Net.Outcome<LoginResponse> out = Net.post(ApiUrls.loginUrl, login(AppHarness.MEMBER_PASSWORD), LoginResponse.class);
        assertNull(out.error);
        assertEquals(10000, out.reply.getResult().getCode());
        LoginSession session = out.reply.getData();
        assertFalse(session.getAccess_token().isEmpty());
        assertEquals(AppHarness.MEMBER, session.getProfile().getMobile());
        assertEquals("4", session.getProfile().getLevel().getId());
        assertNotNull(session.getOpen_switch().getNeed_verificate());
    }

    @Test
    public void aRefusalArrivesAsAReplyWithTheBackendsCodeAndMessage() throws Exception {
        AppHarness.ready();
        Net.Outcome<LoginResponse> out = Net.post(ApiUrls.loginUrl, login("wrong-password"), LoginResponse.class);
        assertEquals(10001, out.reply.getResult().getCode());
        assertEquals("密码错误", out.reply.getResult().getMsg());
        assertNull(out.reply.getData());
    }

    @Test
    public void anHtmlPageInsteadOfJsonReachesTheErrorListener() throws Exception {
        AppHarness.ready();
        Net.Outcome<LoginResponse> out = Net.post(AppConfig.baseUrl + "wap.php?m=reg&a=index", login("x"),
                LoginResponse.class);
        assertNull(out.reply);
        assertTrue(String.valueOf(out.error), out.error instanceof ParseError);
    }
}
