package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One bank of the bank lists (bankListUrl, ckBankListUrl): name and bank code (num).
 */
public class BankItem implements Serializable {
    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
