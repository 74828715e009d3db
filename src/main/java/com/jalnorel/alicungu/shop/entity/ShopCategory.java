package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The category list of the classification page.
 */
public class ShopCategory implements Serializable {

    private ArrayList<Category> list;

    public ArrayList<Category> getList() {
        return list;
    }
}
