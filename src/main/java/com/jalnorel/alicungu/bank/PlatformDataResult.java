/*
 * Pairs an ApiResult with one PlatformShareData; unlike the list wrappers, its payload is a single
 * object from getData, null until set.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class PlatformDataResult implements Serializable {
    private PlatformShareData data;
    private ApiResult result;

    public PlatformShareData getData() {
        return data;
    }

    public void setData(PlatformShareData data) {
        this.data = data;
    }

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }
}
