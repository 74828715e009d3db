/*
 * Carries one string that is set only through the constructor and read through getShowConetnt; the
 * no-argument constructor leaves it null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ShowContentInfo implements Serializable {

    /**
     * A fixed version of 1 keeps earlier serialized forms readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String getShowConetnt() {
        return showConetnt;
    }

    private String showConetnt;

    public ShowContentInfo(String showConetnt){
        this.showConetnt = showConetnt;
    }

    public ShowContentInfo(){

    }

}
