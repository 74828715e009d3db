package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One hot goods item of the mall home page.
 */
public class HotProduct implements Serializable {

    private String id;
    private String name;
    private String subname;
    private String price;
    private String main_pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubname() {
        return subname;
    }

    public String getPrice() {
        return price;
    }

    public String getMain_pic() {
        return main_pic;
    }
}
