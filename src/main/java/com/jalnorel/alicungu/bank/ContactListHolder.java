/*
 * Wraps a list of ContactInfo entries in an object of its own; the setter stores the given list
 * reference unchanged.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactListHolder  implements Serializable {
  private  ArrayList<ContactInfo> list;

    public ArrayList<ContactInfo> getList() {
        return list;
    }

    public void setList(ArrayList<ContactInfo> list) {
        this.list = list;
    }
}
