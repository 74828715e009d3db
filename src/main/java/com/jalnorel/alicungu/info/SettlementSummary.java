/*
 * Holds a summary of counts and money as strings, together with a list of MerchantInfo entries
 * from the bank package. Setters store values as given and getters return them unchanged.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.ArrayList;

public class SettlementSummary implements Serializable {

    /**
     * Counts and amounts are strings, and nothing ties total or accurate_count to the size of
     * list, so they can disagree; callers should not assume list.size() equals either of them.
     */
    private String accurate_count;
    private String total;
    private String total_money;


    /**
     * Stored and returned by reference, and null until set.
     */
    private ArrayList<com.jalnorel.alicungu.bank.MerchantInfo> list;

    public String getAccurate_count() {
        return accurate_count;
    }

    public void setAccurate_count(String accurate_count) {
        this.accurate_count = accurate_count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public ArrayList<com.jalnorel.alicungu.bank.MerchantInfo> getList() {
        return list;
    }

    public void setList(ArrayList<com.jalnorel.alicungu.bank.MerchantInfo> list) {
        this.list = list;
    }
}
