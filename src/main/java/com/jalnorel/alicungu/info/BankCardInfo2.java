/*
 * Serializable holder for one bank or credit card record whose fields are all Strings, each with a
 * getter and setter that only read or assign it. Nothing is validated, trimmed or defaulted, so a
 * field that was never set reads as null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class BankCardInfo2 implements Serializable {
    private String id;
    private String credit_type;
    private String credit_no;
    /**
     * Kept as a String, so a code with a leading zero such as 012 keeps all three digits, which an
     * int field would reduce to 12.
     */
    private String credit_cvv;
    private String card_no;
    private String name;
    /** 签约协议 */
    private String agree_id;
    /**
     * Month and year are stored apart from validDate; no code here derives one from the other or
     * checks that they agree.
     */
    private String credit_month;
    private String credit_year;
    /**
     * A String keeps leading zeros and a plus sign intact.
     */
    private String mobile;
    private String memo;
    private String validDate;
    /**
     * Stored as a String, not a boolean, so whatever value arrives, including null, is kept as
     * given.
     */
    private String is_ylpaynew;


    public String getIs_ylpaynew() {
        return is_ylpaynew;
    }

    public void setIs_ylpaynew(String is_ylpaynew) {
        this.is_ylpaynew = is_ylpaynew;
    }

    public String getAgree_id() {
        return agree_id;
    }

    public void setAgree_id(String agree_id) {
        this.agree_id = agree_id;
    }

    public String getCredit_month() {
        return credit_month;
    }

    public void setCredit_month(String credit_month) {
        this.credit_month = credit_month;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCredit_year() {
        return credit_year;
    }

    public void setCredit_year(String credit_year) {
        this.credit_year = credit_year;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getCredit_no() {
        return credit_no;
    }

    public void setCredit_no(String credit_no) {
        this.credit_no = credit_no;
    }

    public String getCredit_type() {
        return credit_type;
    }

    public void setCredit_type(String credit_type) {
        this.credit_type = credit_type;
    }

    public String getCredit_cvv() {
        return credit_cvv;
    }

    public void setCredit_cvv(String credit_cvv) {
        this.credit_cvv = credit_cvv;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
