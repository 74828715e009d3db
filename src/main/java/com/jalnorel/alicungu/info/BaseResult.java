/*
 * Holds the ApiResult shared by GoodsListResult, MoneySummaryResult and RecordResult, which extend
 * it and add their own data.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class BaseResult implements Serializable {

    private ApiResult result;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }
}
