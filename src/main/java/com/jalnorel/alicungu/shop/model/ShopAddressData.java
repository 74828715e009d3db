/*
 * Serializable holder for the ShopAddress list of an address response; list is null until set, and
 * toString prints it twice, directly and through getList.
 */
package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopAddressData implements Serializable {

    private ArrayList<ShopAddress> list;

    public ArrayList<ShopAddress> getList() {
        return list;
    }

    public void setList(ArrayList<ShopAddress> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ShopAddressData [list=" + list + ", getList()=" + getList() + "]";
    }
}
