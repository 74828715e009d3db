package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ListEntry;

import java.io.Serializable;
import java.util.List;

public class EntryListHolder  implements Serializable {

    /**
     * Declared as List, so any List implementation can be set. Public, and null until set.
     */
    public List<ListEntry> list;

    public List<ListEntry> getList() {
        return list;
    }

    public void setList(List<ListEntry> list) {
        this.list = list;
    }
}
