package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Payload of the important-announcement reply: how many times it was shown (num) and its text.
 */
public class PaymentData implements Serializable {
    private int num;
    private String str;

    public int getNum() {
        return num;
    }

    public String getStr() {
        return str;
    }
}
