package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.BankInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoListHolder implements Serializable {
    /**
     * Public as well as behind getList/setList; null until set.
     */
    public ArrayList<BankInfo> list;

    public ArrayList<BankInfo> getList() {
        return list;
    }

    public void setList(ArrayList<BankInfo> list) {
        this.list = list;
    }
}
