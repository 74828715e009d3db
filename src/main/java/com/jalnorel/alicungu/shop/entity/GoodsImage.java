package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One picture of a goods item; img is relative to AppConfig.imageBaseUrl.
 */
public class GoodsImage implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }
}
