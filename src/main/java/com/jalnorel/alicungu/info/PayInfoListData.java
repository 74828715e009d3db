/*
 * Holds a PayInfoList list; the field is public, so it can be read or replaced directly as well as
 * through the accessors.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.List;

public class PayInfoListData implements Serializable {

    public List<PayInfoList> list;


    public List<PayInfoList> getList() {
        return list;
    }

    public void setList(List<PayInfoList> list) {
        this.list = list;
    }
}
