package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One goods item of a list (a category or a level). beforehand_status "1" marks a pre-sale item.
 */
public class ClassifiedProduct implements Serializable {

    private String id;
    private String name;
    private String price;
    private String main_pic;    // 相对图片地址
    private String pro_level;
    private String beforehand_status;
    private String shareUrl;
    private String shareText;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public String getPro_level() {
        return pro_level;
    }

    public String getBeforehand_status() {
        return beforehand_status;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareText() {
        return shareText;
    }
}
