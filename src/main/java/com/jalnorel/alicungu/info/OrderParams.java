package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Parameters of the order requests (flags 10 to 14).
 */
public class OrderParams implements Serializable {
    private String status;
    private String p;
    private String sn;
    private String money;
    private String message;
    private String chk;
    private String verify;

    public String getStatus() {
        return status;
    }

    public String getP() {
        return p;
    }

    public String getSn() {
        return sn;
    }

    public String getMoney() {
        return money;
    }

    public String getMessage() {
        return message;
    }

    public String getChk() {
        return chk;
    }

    public String getVerify() {
        return verify;
    }
}
