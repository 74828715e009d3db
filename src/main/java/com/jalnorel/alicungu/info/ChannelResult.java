package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Same shape as ItemResult but with a MerchantItemListData payload. Either field may be null.
 */
public class ChannelResult implements Serializable {
    private ApiResult result;

    private MerchantItemListData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public MerchantItemListData getData() {
        return data;
    }

    public void setData(MerchantItemListData data) {
        this.data = data;
    }
}
