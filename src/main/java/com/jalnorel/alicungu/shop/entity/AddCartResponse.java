package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

/**
 * Reply whose data is one string: "success" (or "fail"/a message) for the cart and order actions
 * (joinCartUrl, editCheckedStatusUrl, allCheckedStatusUrl, cartEditNumUrl, orderCancelUrl,
 * orderSureUrl), and the pay page address for a QR payment.
 */
public class AddCartResponse extends BaseResponse implements Serializable {

    private String data;

    public String getData() {
        return data;
    }
}
