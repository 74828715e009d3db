package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Parameter of the skey query (flag 36).
 */
public class SkeyParams implements Serializable {
    private String skey;

    public String getSkey() {
        return skey;
    }
}
