/*
 * Holds a total_money string beside a list of SettlementItem. The total is stored, not computed,
 * so nothing here makes it match the sum of the list.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.SettlementItem;

import java.io.Serializable;
import java.util.ArrayList;

public class MoneyListData implements Serializable {
    private String total_money;

    private ArrayList<SettlementItem> list;

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public ArrayList<SettlementItem> getList() {
        return list;
    }

    public void setList(ArrayList<SettlementItem> list) {
        this.list = list;
    }
}
