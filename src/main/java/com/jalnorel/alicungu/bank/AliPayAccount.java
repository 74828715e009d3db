/*
 * Carries an account number, a withdraw switch value, a list of UserWithdrawData entries and an
 * AgencyAccount total as plain properties. Each getter returns the stored reference and each
 * setter replaces it, so a caller that edits the returned list also changes the list held here.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.AgencyAccount;

import java.io.Serializable;
import java.util.ArrayList;

public class AliPayAccount implements Serializable{

    private String ali_account_num;

    /**
     * Stored as text, not a boolean, so callers must compare its string value; it stays null until
     * set.
     */
    private String ali_withdraw_switch;
    private ArrayList<UserWithdrawData> paytype;
    private AgencyAccount total;

    public AgencyAccount getTotal() {
        return total;
    }

    public void setTotal(AgencyAccount total) {
        this.total = total;
    }

    public ArrayList<UserWithdrawData> getPaytype() {
        return paytype;
    }

    public void setPaytype(ArrayList<UserWithdrawData> paytype) {
        this.paytype = paytype;
    }

    public String getAli_withdraw_switch() {
        return ali_withdraw_switch;
    }

    public void setAli_withdraw_switch(String ali_withdraw_switch) {
        this.ali_withdraw_switch = ali_withdraw_switch;
    }

    public String getAli_account_num() {
        return ali_account_num;
    }

    public void setAli_account_num(String ali_account_num) {
        this.ali_account_num = ali_account_num;
    }
}
