package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;

/**
 * One tracking entry as the order detail carries it.
 */
public class LogisticInfo implements Serializable {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
