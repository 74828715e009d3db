/*
 * Wraps one UserProfile from the bank package under user_profile; the accessors store and return
 * that same reference, which stays null until set.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class UserProfileData implements Serializable {
    private com.jalnorel.alicungu.bank.UserProfile user_profile;

    public com.jalnorel.alicungu.bank.UserProfile getUser_profile() {
        return user_profile;
    }

    public void setUser_profile(com.jalnorel.alicungu.bank.UserProfile user_profile) {
        this.user_profile = user_profile;
    }
}
