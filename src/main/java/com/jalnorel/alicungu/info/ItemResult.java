/*
 * Pairs an ApiResult with a single ItemData payload, declaring its own result field instead of
 * extending BaseResult; either field stays null until set.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.ItemData;

import java.io.Serializable;

public class ItemResult implements Serializable {

    private ApiResult result;

    private ItemData data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public ItemData getData() {
        return data;
    }

    public void setData(ItemData data) {
        this.data = data;
    }
}
