package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One goods category.
 */
public class Category implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
