/*
 * Holds a List of EntryItem, typed by the interface so any List implementation can be set; the
 * field is also public, beside its accessors.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.EntryItem;

import java.io.Serializable;
import java.util.List;

public class EntryListHolder  implements Serializable {

    public List<EntryItem> list;

    public List<EntryItem> getList() {
        return list;
    }

    public void setList(List<EntryItem> list) {
        this.list = list;
    }
}
