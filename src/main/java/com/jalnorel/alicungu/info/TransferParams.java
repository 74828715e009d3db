package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Parameters of the transfer and withdrawal requests (flags 16, 17, 37, 38).
 */
public class TransferParams implements Serializable {
    private String ptid;
    private String ctid;
    private String status;
    private String money;

    public String getPtid() {
        return ptid;
    }

    public String getCtid() {
        return ctid;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }
}
