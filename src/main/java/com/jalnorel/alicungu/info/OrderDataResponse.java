/*
 * Wraps an ApiResult and a payload whose type is OrderResponse from the bank package; that type
 * sits in the data slot, not at the top level.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class OrderDataResponse implements Serializable {

    private ApiResult result;
    private com.jalnorel.alicungu.bank.OrderResponse data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public com.jalnorel.alicungu.bank.OrderResponse getData() {
        return data;
    }

    public void setData(com.jalnorel.alicungu.bank.OrderResponse data) {
        this.data = data;
    }
}
