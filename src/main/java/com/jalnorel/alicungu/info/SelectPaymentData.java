/*
 * Holds a SelectPaymentInfoList list; the field is public, so it can be read or replaced directly
 * as well as through the accessors.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.List;

public class SelectPaymentData implements Serializable {

    public List<SelectPaymentInfoList> list;


    public List<SelectPaymentInfoList> getList() {
        return list;
    }

    public void setList(List<SelectPaymentInfoList> list) {
        this.list = list;
    }
}
