/*
 * Pairs an ApiResult with a BindCardResponse payload. Both fields are public, so direct assignment
 * and the setters reach the same state.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.BindCardResponse;

import java.io.Serializable;

public class DataResult  implements Serializable {
    public ApiResult result;

    public BindCardResponse data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public BindCardResponse getData() {
        return data;
    }

    public void setData(BindCardResponse data) {
        this.data = data;
    }
}
