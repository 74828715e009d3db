package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Parameters of the account requests: register (flag 1), login (2), level rate (5), upgrade (6),
 * paged list (25), password reset (26) and the notice (68).
 */
public class LfidRequest implements Serializable {
    private String mobile;
    private String password;
    private String code;
    private String invite_mobile;
    private String lfid;
    private String type;
    private String machine_code;
    private String os;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String randomstr;
    private String p;

    public LfidRequest() {
    }

    public LfidRequest(String mobile, String password, String code, String invite_mobile, String lfid, String type) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
        this.invite_mobile = invite_mobile;
        this.lfid = lfid;
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public String getInvite_mobile() {
        return invite_mobile;
    }

    public String getLfid() {
        return lfid;
    }

    public void setLfid(String lfid) {
        this.lfid = lfid;
    }

    public String getType() {
        return type;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getRandomstr() {
        return randomstr;
    }

    public void setRandomstr(String randomstr) {
        this.randomstr = randomstr;
    }

    public String getP() {
        return p;
    }
}
