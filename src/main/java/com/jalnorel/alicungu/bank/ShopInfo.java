/*
 * Stores a shop's details as separate String fields plus one nested ShopStatusData, each with its
 * own getter and setter. Nothing is validated, converted or derived, so every getter returns what
 * its setter last stored, or null.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;

public class ShopInfo implements Serializable{
    /**
      status	状态
      shop_name	店铺名称
      shop_bus	经营项目
      detail_address	详细地址
      bus_license	营业执照
     * */

     private String status;
     private String shop_name;
     private String shop_bus;
     /**
      * shop_address and detail_address are separate fields with separate accessors; setting one
      * leaves the other unchanged.
      */
     private String shop_address;
     private String detail_address;
     private String shop_main;
     private String shop_inner;
    /**
     * Distinct from status: the two have different setters, and nothing here keeps them in step.
     * UserProfile has its own status_shop field, which is not linked to this one.
     */
    private String status_shop;
     /**
      * Nested object rather than text, so getStatus_data returns null when no status data was set;
      * check it before reading from it.
      */
     private ShopStatusData status_data;
     private String bus_license;
     /**
      * Renaming this field means renaming getShop_Cashier and setShop_Cashier too, because both
      * refer to it directly.
      */
     private String shop_Cashier;

    public String getStatus_shop() {
        return status_shop;
    }

    public void setStatus_shop(String status_shop) {
        this.status_shop = status_shop;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ShopStatusData getStatus_data() {
        return status_data;
    }

    public void setStatus_data(ShopStatusData status_data) {
        this.status_data = status_data;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_bus() {
        return shop_bus;
    }

    public void setShop_bus(String shop_bus) {
        this.shop_bus = shop_bus;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public String getShop_main() {
        return shop_main;
    }

    public void setShop_main(String shop_main) {
        this.shop_main = shop_main;
    }

    public String getShop_Cashier() {
        return shop_Cashier;
    }

    public void setShop_Cashier(String shop_Cashier) {
        this.shop_Cashier = shop_Cashier;
    }

    public String getShop_inner() {
        return shop_inner;
    }

    public void setShop_inner(String shop_inner) {
        this.shop_inner = shop_inner;
    }

    public String getBus_license() {
        return bus_license;
    }

    public void setBus_license(String bus_license) {
        this.bus_license = bus_license;
    }
}
