package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Reply of aliAppPayUrl and wxAppPayUrl (and the shop's pay URL).
 */
public class PayOrderResponse implements Serializable {
    private ApiResult result;
    private PayOrderData data;

    public ApiResult getResult() {
        return result;
    }

    public PayOrderData getData() {
        return data;
    }
}
