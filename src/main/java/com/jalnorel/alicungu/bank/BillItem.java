package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * One row of a bill or collection-order list. The account bill list (accountListUrl) fills order_sn,
 * type, money, fee, cash_fee, real_money, remark and total; the collection-order lists (orderFtf...)
 * fill sn, pt_name, money, status, total and addtime. type is 1 for money in and 2 for a withdrawal.
 * choosed is only the local tick of StoreWithdrawDeposit, not sent by the server.
 */
public class BillItem implements Serializable {
    private String order_sn;
    private String sn;
    private String pt_name;
    private String money;
    private String real_money;
    private String fee;
    private String cash_fee;
    private String total;
    private int type;
    private String status;
    private String remark;
    private String addtime;
    private boolean choosed;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getSn() {
        return sn;
    }

    public String getPt_name() {
        return pt_name;
    }

    public String getMoney() {
        return money;
    }

    public String getReal_money() {
        return real_money;
    }

    public String getFee() {
        return fee;
    }

    public String getCash_fee() {
        return cash_fee;
    }

    public String getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddtime() {
        return addtime;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
