package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * The user's verified real name and ID card number.
 */
public class RealData implements Serializable {
    private String name;
    private String card_no;

    public String getName() {
        return name;
    }

    public String getCard_no() {
        return card_no;
    }
}
