/*
 * Holds two String values, plat and self, together with a list of FundRankingItem entries; only
 * the list is a public field.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformShareData implements Serializable{
   private String plat;
   private String self;
   /**
    * getList returns this same reference, so changes made through the field or the getter are seen
    * by both.
    */
   public ArrayList<FundRankingItem> list;

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public ArrayList<FundRankingItem> getList() {
        return list;
    }

    public void setList(ArrayList<FundRankingItem> list) {
        this.list = list;
    }
}
