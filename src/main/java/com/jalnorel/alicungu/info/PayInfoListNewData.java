/*
 * Holds a PayInfoList_NEW list; the field is public, so it can be read or replaced directly as
 * well as through the accessors.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.List;

public class PayInfoListNewData implements Serializable {

    public List<PayInfoList_NEW> list;


    public List<PayInfoList_NEW> getList() {
        return list;
    }

    public void setList(List<PayInfoList_NEW> list) {
        this.list = list;
    }
}
