package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Parameter of flag 15.
 */
public class TypeParams implements Serializable {
    private String type;

    public String getType() {
        return type;
    }
}
