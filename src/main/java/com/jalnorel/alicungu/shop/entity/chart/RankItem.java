/*
 * Serializable holder for one row of a ranking list, pairing a user name with a monthly order
 * total.
 */
package com.jalnorel.alicungu.shop.entity.chart;

import java.io.Serializable;

public class RankItem implements Serializable {

    /**
     * Kept as the String received; nothing here parses or checks it as a number.
     */
    private String order_total_month_price;
    private String us_name;

    public String getOrder_total_month_price() {
        return order_total_month_price;
    }

    public void setOrder_total_month_price(String order_total_month_price) {
        this.order_total_month_price = order_total_month_price;
    }

    public String getUs_name() {
        return us_name;
    }

    public void setUs_name(String us_name) {
        this.us_name = us_name;
    }
}
