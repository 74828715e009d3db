/*
 * Holds an ArrayList of BankItem in a public field that getList and setList also read and write,
 * so both paths share one list and nothing is copied.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.BankItem;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoListHolder implements Serializable {
    public ArrayList<BankItem> list;

    public ArrayList<BankItem> getList() {
        return list;
    }

    public void setList(ArrayList<BankItem> list) {
        this.list = list;
    }
}
