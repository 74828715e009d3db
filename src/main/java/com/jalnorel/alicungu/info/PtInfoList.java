/*
 * Groups a list of PtInfo entries under one lfid string; the list is stored and returned by
 * reference and stays null until set.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.ArrayList;

public class PtInfoList implements Serializable {

    private String lfid;
    private ArrayList<PtInfo> pt_info;

    public String getLfid() {
        return lfid;
    }

    public void setLfid(String lfid) {
        this.lfid = lfid;
    }

    public ArrayList<PtInfo> getPt_info() {
        return pt_info;
    }

    public void setPt_info(ArrayList<PtInfo> pt_info) {
        this.pt_info = pt_info;
    }
}
