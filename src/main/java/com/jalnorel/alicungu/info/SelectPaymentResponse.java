/*
 * Wraps an ApiResult with a SelectPaymentData payload; both stay null until set, so callers should
 * check data before reading its list.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class SelectPaymentResponse implements Serializable {

    private ApiResult result;
    private SelectPaymentData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public SelectPaymentData getData() {
        return data;
    }

    public void setData(SelectPaymentData data) {
        this.data = data;
    }
}
