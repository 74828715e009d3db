package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * basic_info of a purchase reply: the goods count and goods total, both as text.
 */
public class OrderBasicInfo implements Serializable {

    private String total_num;    // 商品总数
    private String total_price;    // 商品总价

    public String getTotal_num() {
        return total_num;
    }

    public String getTotal_price() {
        return total_price;
    }
}
