/*
 * Pairs an ApiResult with an ItemList payload; it does not extend BaseResult but declares the same
 * result field and accessors itself.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ItemListResult implements Serializable {

    private ApiResult result;

    private ItemList data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public ItemList getData() {
        return data;
    }

    public void setData(ItemList data) {
        this.data = data;
    }
}
