/*
 * Serializable holder for the CartItem list of a cart response; list stays null until set, and
 * toString prints the list twice, directly and through getList.
 */
package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCartData implements Serializable {

    private ArrayList<CartItem> list;

    public ArrayList<CartItem> getList() {
        return list;
    }

    public void setList(ArrayList<CartItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ShopCartData [list=" + list + ", getList()=" + getList() + "]";
    }
}
