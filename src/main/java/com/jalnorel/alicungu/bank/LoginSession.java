/*
 * Groups what a session carries into one object: a token string plus separate profile, global
 * configuration, switch and shop sections. Each part is set and read on its own, and no setter
 * checks or links them. A session can therefore hold a token while its profile or shop is still
 * null, so callers must check each section before reading from it.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.GlobalConfig;

import java.io.Serializable;

public class LoginSession implements Serializable {
    /**
     * access_token	安全参数信息
     * profile 用户资料 UserProfile
     * global GlobalConfig
     * open_switch OpenSwitches 开关
     * shop 店铺信息 ShopInfo
     * */

    private String access_token;
    private UserProfile profile;
    private GlobalConfig global;
    private OpenSwitches open_switch;
    private ShopInfo shop;

    public ShopInfo getShop() {
        return shop;
    }

    public void setShop(ShopInfo shop) {
        this.shop = shop;
    }


        /**
         * Returns the token exactly as stored; nothing here checks whether it is null or empty.
         */
        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public GlobalConfig getGlobal() {
        return global;
    }

    public void setGlobal(GlobalConfig global) {
        this.global = global;
    }

    public OpenSwitches getOpen_switch() {
        return open_switch;
    }

    public void setOpen_switch(OpenSwitches open_switch) {
        this.open_switch = open_switch;
    }
}
