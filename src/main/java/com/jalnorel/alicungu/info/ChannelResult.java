package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Same shape as ItemResult but with a CgListData payload. Either field may be null.
 */
public class ChannelResult implements Serializable {
    private ApiResult result;

    private CgListData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public CgListData getData() {
        return data;
    }

    public void setData(CgListData data) {
        this.data = data;
    }
}
