package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Payload of the app-pay order replies: the order number, the Alipay order string (order_info) and
 * the WeChat prepay id (prepay_id).
 */
public class PayOrderData implements Serializable {
    private String order_sn;
    private String order_info;
    private String prepay_id;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_info() {
        return order_info;
    }

    public String getPrepay_id() {
        return prepay_id;
    }
}
