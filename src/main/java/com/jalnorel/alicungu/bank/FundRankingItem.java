package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * One row of the love-fund ranking; rank is text such as "1".
 */
public class FundRankingItem implements Serializable {
    private String rank;
    private String name;
    private String love_total;

    public String getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getLove_total() {
        return love_total;
    }
}
