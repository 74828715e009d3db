/*
 * Pairs an ApiResult with an InfoListHolder payload; the fields are public, so they can be read or
 * set directly as well as through the accessors.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.InfoListHolder;

import java.io.Serializable;

public class DetailResult implements Serializable {
    public ApiResult result;

    public InfoListHolder data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }


    public InfoListHolder getData() {
        return data;
    }

    public void setData(InfoListHolder data) {
        this.data = data;
    }
}
