package com.jalnorel.alicungu.bank;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Payload of the order and bill list replies: the total of the listed money and one page of rows.
 */
public class RecordData implements Serializable {
    private String total_money;
    private ArrayList<BillItem> list;

    public String getTotal_money() {
        return total_money;
    }

    public ArrayList<BillItem> getList() {
        return list;
    }
}
