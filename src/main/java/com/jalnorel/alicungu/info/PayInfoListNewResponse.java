/*
 * Wraps an ApiResult with a PayInfoListNewData payload, so the entries are reached through
 * getData().getList() or the public list field.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class PayInfoListNewResponse implements Serializable {

    private ApiResult result;
    private PayInfoListNewData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public PayInfoListNewData getData() {
        return data;
    }

    public void setData(PayInfoListNewData data) {
        this.data = data;
    }
}
