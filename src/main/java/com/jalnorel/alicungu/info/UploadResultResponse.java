/*
 * Wraps an ApiResult with an UploadResult payload; both stay null until set, so callers should
 * check data before reading from it.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class UploadResultResponse implements Serializable {
    private ApiResult result;
    private UploadResult data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }


    public UploadResult getData() {
        return data;
    }

    public void setData(UploadResult data) {
        this.data = data;
    }


}
