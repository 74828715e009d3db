/*
 * Order-list response that adds a ShopMyOrderData payload to BaseResponse; both the response and
 * its payload type are Serializable.
 */
package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopMyOrderResponse extends BaseResponse implements Serializable {

    private ShopMyOrderData data;

    public ShopMyOrderData getData() {
        return data;
    }

    public void setData(ShopMyOrderData data) {
        this.data = data;
    }
}
