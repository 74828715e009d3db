/*
 * Logistics response that adds a ShopLogisticsData payload to BaseResponse; data is null until
 * set, so reading through it needs a null check.
 */
package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopLogisticsResponse extends BaseResponse implements Serializable {

    private ShopLogisticsData data;

    public ShopLogisticsData getData() {
        return data;
    }

    public void setData(ShopLogisticsData data) {
        this.data = data;
    }
}
