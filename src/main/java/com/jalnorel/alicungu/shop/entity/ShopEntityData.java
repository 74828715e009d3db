package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Goods list of one level or search, with the share link for the page.
 */
public class ShopEntityData implements Serializable {

    private ArrayList<ClassifiedProduct> list;
    private String shareUrl;
    private String shareText;

    public ArrayList<ClassifiedProduct> getList() {
        return list;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareText() {
        return shareText;
    }
}
