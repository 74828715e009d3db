/*
 * Wraps an ApiResult with a PayInfoListData payload, so the entries are reached through
 * getData().getList() or the public list field.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class PayInfoListResponse implements Serializable {

    private ApiResult result;
    private PayInfoListData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public PayInfoListData getData() {
        return data;
    }

    public void setData(PayInfoListData data) {
        this.data = data;
    }
}
