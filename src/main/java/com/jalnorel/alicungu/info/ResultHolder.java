/*
 * Holds an ApiResult that callers read through getResult.
 */
package com.jalnorel.alicungu.info;

public class ResultHolder {
    private ApiResult result;

    public ApiResult getResult() {
        return result;
    }
}
