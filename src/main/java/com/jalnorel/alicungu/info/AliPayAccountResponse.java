/*
 * Pairs an ApiResult with an AliPayAccount payload from the bank package; both start null and
 * change only through the setters, with no check tying the payload to the result.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.AliPayAccount;

import java.io.Serializable;

public class AliPayAccountResponse implements Serializable {
    private ApiResult result;
    private AliPayAccount data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public AliPayAccount getData() {
        return data;
    }

    public void setData(AliPayAccount data) {
        this.data = data;
    }
}
