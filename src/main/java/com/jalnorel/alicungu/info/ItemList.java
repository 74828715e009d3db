/*
 * Wraps an ArrayList of BillItem; the list object is stored and returned as is, never copied, and
 * is null until set.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.BillItem;
import java.io.Serializable;
import java.util.ArrayList;

public class ItemList  implements Serializable {
    private ArrayList<BillItem> list;

    public ArrayList<BillItem> getList() {
        return list;
    }

    public void setList(ArrayList<BillItem> list) {
        this.list = list;
    }
}
