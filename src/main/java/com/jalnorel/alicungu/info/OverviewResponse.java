/*
 * Pairs an ApiResult with an OverviewData payload; both stay null until set, and each accessor
 * only reads or replaces its field.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class OverviewResponse implements Serializable {

    private ApiResult result;
    private OverviewData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public OverviewData getData() {
        return data;
    }

    public void setData(OverviewData data) {
        this.data = data;
    }
}
