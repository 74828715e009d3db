package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

/**
 * Pairs an ApiResult with a single DataItem; neither is checked for null here.
 */
public class DataItemResult implements Serializable {
    private ApiResult result;
    private DataItem data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public DataItem getData() {
        return data;
    }

    public void setData(DataItem data) {
        this.data = data;
    }
}
