package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * One settlement (withdrawal) record (cashListDetailUrl); status 1 done, 0 pending, -1 failed.
 */
public class SettlementItem implements Serializable {
    private String sn;
    private String addtime;
    private String ct_name;
    private String money;
    private String total;
    private String real_money;
    private String fee_rate;
    private String fee_static;
    private String status;

    public String getSn() {
        return sn;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCt_name() {
        return ct_name;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal() {
        return total;
    }

    public String getReal_money() {
        return real_money;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getFee_static() {
        return fee_static;
    }

    public String getStatus() {
        return status;
    }
}
