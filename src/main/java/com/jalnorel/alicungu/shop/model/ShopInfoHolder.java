package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.shop.entity.CartGoods;

import java.io.Serializable;

/**
 * Wraps a single CartGoods under info, which is null until set.
 */
public class ShopInfoHolder implements Serializable {

    private CartGoods info;

    public CartGoods getInfo() {
        return info;
    }

    public void setInfo(CartGoods info) {
        this.info = info;
    }
}
