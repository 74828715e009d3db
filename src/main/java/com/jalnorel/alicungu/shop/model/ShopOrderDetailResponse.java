/*
 * Order-detail response that adds a single ShopOrderDetail payload to BaseResponse; data is null
 * until set, and both types are Serializable.
 */
package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopOrderDetailResponse extends BaseResponse implements Serializable {

    private ShopOrderDetail data;

    public ShopOrderDetail getData() {
        return data;
    }

    public void setData(ShopOrderDetail data) {
        this.data = data;
    }
}
