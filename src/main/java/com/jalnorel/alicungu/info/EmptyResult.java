/*
 * Pairs an ApiResult with an EmptyData payload, which has no fields, so only the result carries
 * information.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class EmptyResult implements Serializable {
    private ApiResult result;

    private EmptyData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public EmptyData getData() {
        return data;
    }

    public void setData(EmptyData data) {
        this.data = data;
    }
}
