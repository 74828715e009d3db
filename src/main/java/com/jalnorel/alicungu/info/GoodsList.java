/*
 * Wraps an ArrayList of GoodsData; the setter stores and the getter returns the same list object,
 * so changes made through either are shared.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.GoodsData;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsList implements Serializable {

    private ArrayList<GoodsData> list;

    public ArrayList<GoodsData> getList() {
        return list;
    }

    public void setList(ArrayList<GoodsData> list) {
        this.list = list;
    }
}
