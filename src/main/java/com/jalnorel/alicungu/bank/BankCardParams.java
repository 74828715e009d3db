package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Parameters of the bank card submission (flag 27).
 */
public class BankCardParams implements Serializable {
    private String name;
    private String card_no;
    private String bank;
    private String bank_name;
    private String bank_no;
    private String bank_address;
    private String card_front;
    private String card_back;
    private String card_hand;
    private String bank_hand;
    private String arrival_front;
    private String video;

    public String getName() {
        return name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getBank() {
        return bank;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    public String getBank_address() {
        return bank_address;
    }

    public String getCard_front() {
        return card_front;
    }

    public String getCard__back() {
        return card_back;
    }

    public String getCard_hand() {
        return card_hand;
    }

    public String getBank_hand() {
        return bank_hand;
    }

    public String getArrival_front() {
        return arrival_front;
    }

    public String getVideo() {
        return video;
    }
}
