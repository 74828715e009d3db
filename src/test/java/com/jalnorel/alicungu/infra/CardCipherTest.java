package com.jalnorel.alicungu.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.info.BankCardInfo2;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.UserBankResponse;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.TripleDesCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Quick-pay card numbers travel 3DES-encrypted both ways between the app and the backend. */
@RunWith(RobolectricTestRunner.class)
public class CardCipherTest {

    private static final String MOBILE = "13930000001";
    private static final String PASSWORD = "infra123456";
    private static final String CARD = "6222021234567890123";
    private static final String CARD_MOBILE = "13930000002";

    private static int post(String url, Map<String, String> fields) {
        return Net.post(url, fields, BaseResponse.class).reply.getResult().getCode();
    }

    /** Setup: a member of this area's own, registered through the backend's API, logged in, with one card. */
    private static void memberWithCard() throws Exception {
        AppHarness.ready();
        Map<String, String> form = new HashMap<>();
        form.put("mobile", MOBILE);
        form.put("question", "1+1");
        form.put("answer", "2");
        assertEquals(10000, post(ApiUrls.regMobileCodeUrl, form));
        form.put("password", PASSWORD);
        form.put("invite_mobile", AppHarness.MEMBER);
        form.put("code", AppHarness.smsCode(MOBILE));
        assertEquals(10000, post(ApiUrls.registerUrl, form));
        AppHarness.logIn(MOBILE, PASSWORD);
        Map<String, String> card = RequestParams2.getBaseParams(RuntimeEnvironment.getApplication());
        card.put("name", "张三");
        card.put("credit_no", CARD);
        card.put("credit_type", "中国工商银行");
        card.put("mobile", CARD_MOBILE);
        assertEquals(10000, post(ApiUrls.bankCardAddUrl, card));
    }

    @Test
    public void cardNumbersAreReadAndSentInTheBackendsCipher() throws Exception {
        memberWithCard();
        UserBankResponse list = Net.post(ApiUrls.ylBankCardListUrl,
                RequestParams2.getBaseParams(RuntimeEnvironment.getApplication()), UserBankResponse.class).reply;
        BankCardInfo2 listed = list.getData().getList().get(0);
        assertNotEquals(CARD, listed.getCredit_no());
        assertEquals(CARD, TripleDesCipher.decrypt(listed.getCredit_no()));

        Map<String, String> pay = RequestParams2.getBaseParams(RuntimeEnvironment.getApplication());
        pay.put("credit_no", TripleDesCipher.encrypt(CARD));
        assertEquals(10000, post(ApiUrls.getPayCodeUrl, pay));
        assertNotNull(AppHarness.smsCode(CARD_MOBILE));
        // a card the member never bound is refused
        pay.put("credit_no", TripleDesCipher.encrypt("6222029999999999999"));
        assertEquals(10001, post(ApiUrls.getPayCodeUrl, pay));
    }
}
