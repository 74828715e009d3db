/*
 * Holds four price values as strings, as received: total_discount_price, total_zz_discount_price,
 * most_cunbi_able and cunbi_now. Any sum or comparison on them needs parsing first. The fields are
 * independent: no method relates cunbi_now to most_cunbi_able, or either discount total to the
 * other. Each field is null until set.
 */
package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;

public class ShopPriceSummary implements Serializable {

    private String total_discount_price;
    private String total_zz_discount_price;
    private String most_cunbi_able;
    private String cunbi_now;

    public String getTotal_zz_discount_price() {
        return total_zz_discount_price;
    }

    public void setTotal_zz_discount_price(String total_zz_discount_price) {
        this.total_zz_discount_price = total_zz_discount_price;
    }

    public String getCunbi_now() {
        return cunbi_now;
    }

    public void setCunbi_now(String cunbi_now) {
        this.cunbi_now = cunbi_now;
    }

    public String getMost_cunbi_able() {
        return most_cunbi_able;
    }

    public void setMost_cunbi_able(String most_cunbi_able) {
        this.most_cunbi_able = most_cunbi_able;
    }

    public String getTotal_discount_price() {
        return total_discount_price;
    }

    public void setTotal_discount_price(String total_discount_price) {
        this.total_discount_price = total_discount_price;
    }
}
