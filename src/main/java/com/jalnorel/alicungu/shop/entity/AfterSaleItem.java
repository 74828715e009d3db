package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One after-sale service contact: name, phone number (str) and working hours.
 */
public class AfterSaleItem implements Serializable {

    private String name;
    private String str;    // 电话
    private String worktime;

    public String getName() {
        return name;
    }

    public String getStr() {
        return str;
    }

    public String getWorktime() {
        return worktime;
    }
}
