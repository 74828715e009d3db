/*
 * Pairs an ApiResult with a MerchantData payload, declaring its own result field rather than
 * extending BaseResult; both fields stay null until set.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.MerchantData;

import java.io.Serializable;

public class ProductResultEnvelope implements Serializable{

    private ApiResult result;

    private MerchantData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public MerchantData getData() {
        return data;
    }

    public void setData(MerchantData data) {
        this.data = data;
    }

}
