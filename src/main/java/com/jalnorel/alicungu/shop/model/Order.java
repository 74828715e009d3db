package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;

/**
 * One order of the order list; goods_info holds the first goods of the order under info.
 * status: 1 待付款, 2 待发货, 3 待收货, 4 已完成.
 */
public class Order implements Serializable {

    private String sn;
    private String status;
    private String total_num;
    private String total_money;
    private ShopInfoHolder goods_info;

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getTotal_money() {
        return total_money;
    }

    public ShopInfoHolder getGoods_info() {
        return goods_info;
    }
}
