/*
 * Price response that adds a ShopPriceSummary payload to BaseResponse; data stays null until set,
 * and both types are Serializable.
 */
package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopPriceResponse extends BaseResponse implements Serializable {

    private ShopPriceSummary data;

    public ShopPriceSummary getData() {
        return data;
    }

    public void setData(ShopPriceSummary data) {
        this.data = data;
    }
}
