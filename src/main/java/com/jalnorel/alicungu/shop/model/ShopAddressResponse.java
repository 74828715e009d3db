/*
 * Adds a ShopAddressData payload to the fields inherited from BaseResponse; data stays null until
 * set.
 */
package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.info.BaseResponse;

public class ShopAddressResponse extends BaseResponse {

    private ShopAddressData data;

    public ShopAddressData getData() {
        return data;
    }

    public void setData(ShopAddressData data) {
        this.data = data;
    }
}
