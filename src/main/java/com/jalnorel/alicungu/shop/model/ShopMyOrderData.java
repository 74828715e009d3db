/*
 * Serializable holder for the Order list of an order-list response; list is null until set, and
 * toString prints it twice, directly and through getList.
 */
package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopMyOrderData implements Serializable {

    private ArrayList<Order> list;

    public ArrayList<Order> getList() {
        return list;
    }

    public void setList(ArrayList<Order> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ShopMyOrderData [list=" + list + ", getList()=" + getList() + "]";
    }
}
