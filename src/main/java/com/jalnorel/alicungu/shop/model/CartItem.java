package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.shop.entity.CartGoods;

/**
 * One cart entry: a goods line (name, price, num, picture, level, weight) plus the cart row id,
 * the goods id proid and checked_status, 1 when selected and 0 when not.
 */
public class CartItem extends CartGoods {

    private String id;
    private String proid;
    private int checked_status;

    public String getId() {
        return id;
    }

    public String getProid() {
        return proid;
    }

    public int getChecked_status() {
        return checked_status;
    }
}
