package com.jalnorel.alicungu.info;

import java.util.Map;

/**
 * The answer of Alipay's AuthTask.authV2: resultStatus, memo and result as in AlipayResult, where
 * result holds &-separated pairs such as success="true"&result_code="200"&auth_code="..."&
 * alipay_open_id="...". resultStatus "9000" with result_code "200" means authorised.
 */
public class AlipayAuthResult extends AlipayResult {
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets drops the quotes around each value of result.
     */
    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        super(rawResult);
        if (getResult() == null) {
            return;
        }
        for (String pair : getResult().split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; " + super.toString();
    }
}
