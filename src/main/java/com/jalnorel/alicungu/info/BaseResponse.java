/*
 * Carries only an ApiResult, which UserBankResponse and UserRateResponse inherit before adding
 * their own data field.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private ApiResult result;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }


}
