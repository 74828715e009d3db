package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;

/**
 * Wraps a single ShopInfo under info, which is null until set.
 */
public class ShopInfoHolder implements Serializable {

    private ShopInfo info;

    public ShopInfo getInfo() {
        return info;
    }

    public void setInfo(ShopInfo info) {
        this.info = info;
    }
}
