/*
 * Holds one coupon with its id, the amounts max_money and money, and the values now_data and
 * expire_data. Every field is kept as a string as received, so any arithmetic or comparison on
 * them needs parsing by the caller. Each field starts null, and the getters return whatever was
 * last set, without checks.
 */
package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;

public class ShopCoupon implements Serializable {

    private String id;
    private String max_money;
    private String money;
    private String now_data;
    private String expire_data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMax_money() {
        return max_money;
    }

    public void setMax_money(String max_money) {
        this.max_money = max_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNow_data() {
        return now_data;
    }

    public void setNow_data(String now_data) {
        this.now_data = now_data;
    }

    public String getExpire_data() {
        return expire_data;
    }

    public void setExpire_data(String expire_data) {
        this.expire_data = expire_data;
    }
}
