/*
 * Adds a GoodsList data field to the ApiResult inherited from BaseResult.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class GoodsListResult extends BaseResult implements Serializable {
    private GoodsList data;

    public GoodsList getData() {
        return data;
    }

    public void setData(GoodsList data) {
        this.data = data;
    }
}
