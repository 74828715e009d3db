package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;

/**
 * One delivery address. is_default is "1" for the default address.
 */
public class ShopAddress implements Serializable {

    private String a_id;
    private String a_name;
    private String a_mobile;
    private String province;
    private String city;
    private String area;
    private String address;
    private String is_default;

    public String getA_id() {
        return a_id;
    }

    public String getA_name() {
        return a_name;
    }

    public String getA_mobile() {
        return a_mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getIs_default() {
        return is_default;
    }
}
