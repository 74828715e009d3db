/*
 * Cart response that adds a ShopCartData payload to BaseResponse; both the response and its
 * payload type are Serializable.
 */
package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopCartResponse extends BaseResponse implements Serializable {

    private ShopCartData data;

    public ShopCartData getData() {
        return data;
    }

    public void setData(ShopCartData data) {
        this.data = data;
    }
}
