/*
 * Serializable holder for the caller's own ranking entry, carrying the same name and monthly total
 * as a RankItem plus the rank itself.
 */
package com.jalnorel.alicungu.shop.entity.chart;

import java.io.Serializable;

public class SelfRank implements Serializable {

    /**
     * The position stays a String, so any sorting or arithmetic must parse it first.
     */
    private String rank;
    private String order_total_month_price;
    private String us_name;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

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
