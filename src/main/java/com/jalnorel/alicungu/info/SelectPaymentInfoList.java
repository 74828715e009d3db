package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One pay channel of the payment list (payListUrl).
 */
public class SelectPaymentInfoList implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String mark;
    private String fee_rate;
    private String fee_static;
    private String is_app;
    private String is_other;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getMark() {
        return mark;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getFee_static() {
        return fee_static;
    }

    public String getIs_app() {
        return is_app;
    }

    public String getIs_other() {
        return is_other;
    }

    public String getUrl() {
        return url;
    }
}
