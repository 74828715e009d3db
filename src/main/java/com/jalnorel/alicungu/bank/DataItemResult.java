package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

/**
 * Pairs an ApiResult with a single Message2 (one message fetched by id); neither is checked for null here.
 */
public class DataItemResult implements Serializable {
    private ApiResult result;
    private Message2 data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public Message2 getData() {
        return data;
    }

    public void setData(Message2 data) {
        this.data = data;
    }
}
