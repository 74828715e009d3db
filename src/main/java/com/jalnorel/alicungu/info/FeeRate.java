package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One withdrawal channel rate: ctid, its name, the rate and the fixed fee.
 */
public class FeeRate implements Serializable {
    private String ctid;
    private String ct_name;
    private String fee_rate;
    private String fee_static;

    public String getCtid() {
        return ctid;
    }

    public String getCt_name() {
        return ct_name;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getFee_static() {
        return fee_static;
    }
}
