package com.jalnorel.alicungu.infra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.ApiResult;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The reply signature check. Its callers end the process when it answers false; the check itself only answers,
 * so the refusal is seen on its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private static ApiResult signedReply() {
        Map<String, String> form = new HashMap<>();
        form.put("mobile", AppHarness.MEMBER);
        form.put("password", "wrong-password");
        return Net.post(ApiUrls.loginUrl, form, LoginResponse.class).reply.getResult();
    }

    @Test
    public void theBackendsSignatureOverItsNonceIsAccepted() throws Exception {
        AppHarness.ready();
        ApiResult result = signedReply();
        assertTrue(RsaSignatureVerifier.verify(result.getSign(), result.getNonstr()));
    }

    @Test
    public void aSignatureThatDoesNotBelongToTheNonceIsRefused() throws Exception {
        AppHarness.ready();
        ApiResult first = signedReply();
        ApiResult second = signedReply();
        assertNotEquals(first.getNonstr(), second.getNonstr());
        // a signature replayed onto another reply's nonce
        assertFalse(RsaSignatureVerifier.verify(first.getSign(), second.getNonstr()));
        // the nonce altered by one character
        String nonstr = first.getNonstr();
        String altered = (nonstr.charAt(0) == 'A' ? 'B' : 'A') + nonstr.substring(1);
        assertFalse(RsaSignatureVerifier.verify(first.getSign(), altered));
        // a reply without a signature, or with one that is not Base64 of a signature
        assertFalse(RsaSignatureVerifier.verify(null, nonstr));
        assertFalse(RsaSignatureVerifier.verify("", nonstr));
        assertFalse(RsaSignatureVerifier.verify("not-a-signature", nonstr));
    }
}
