package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * One shop address of the area branch list (areaBranchListUrl).
 */
public class AddressInfo implements Serializable {
    private String name;
    private String contacts;
    private String phone;
    private String province;
    private String city;
    private String country;
    private String address;

    public String getName() {
        return name;
    }

    public String getContacts() {
        return contacts;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }
}
