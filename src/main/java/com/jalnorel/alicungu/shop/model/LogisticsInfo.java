package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;

/**
 * One tracking entry of the logistics page, with the keys of the express query.
 */
public class LogisticsInfo implements Serializable {

    private String AcceptStation;
    private String AcceptTime;

    public String getAcceptStation() {
        return AcceptStation;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }
}
