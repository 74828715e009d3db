package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data of a generated or re-paid order: the amount to pay and the pay types offered for it.
 */
public class ShopData implements Serializable {

    private ArrayList<ShopSubmitOrder_PayType> paytype;
    private String total_money;    // 应付金额

    public ArrayList<ShopSubmitOrder_PayType> getPaytype() {
        return paytype;
    }

    public String getTotal_money() {
        return total_money;
    }
}
