/*
 * Holds one order's details: sn, addtime, the totals, status, a_name and a_mobile, an address
 * split over four fields, the goods as CartGoods entries, and the express and logistic fields with
 * their entries. Every scalar is a string as received, so values such as total_price, total_money
 * and logstic_fee need parsing before any arithmetic. Both list getters return the stored lists,
 * not copies. Each field is null until set.
 */
package com.jalnorel.alicungu.shop.model;

import com.jalnorel.alicungu.shop.entity.CartGoods;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopOrderDetail implements Serializable {

    private String sn;
    private String addtime;
    /**
     * total_price, total_num and total_money are separate strings, and no method here relates them
     * or checks that they agree.
     */
    private String total_price;
    private String total_num;
    private String logstic_fee;
    private String status;
    private String a_name;
    private String a_mobile;
    /**
     * The address is held in four separate parts (province, city, area and address), so a single
     * display line has to combine them.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String total_money;
    private String express_bill;
    private String company_code;
    private String express_company;
    private String logistic_phone;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getLogstic_fee() {
        return logstic_fee;
    }

    public void setLogstic_fee(String logstic_fee) {
        this.logstic_fee = logstic_fee;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getA_name() {
        return a_name;
    }

    public void setA_name(String a_name) {
        this.a_name = a_name;
    }

    public String getA_mobile() {
        return a_mobile;
    }

    public void setA_mobile(String a_mobile) {
        this.a_mobile = a_mobile;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Goods of the order as CartGoods entries; changes to the list returned by the getter change
     * this object.
     */
    private ArrayList<CartGoods> goods_info;

    public ArrayList<CartGoods> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(ArrayList<CartGoods> goods_info) {
        this.goods_info = goods_info;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getExpress_bill() {
        return express_bill;
    }

    public void setExpress_bill(String express_bill) {
        this.express_bill = express_bill;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getExpress_company() {
        return express_company;
    }

    public void setExpress_company(String express_company) {
        this.express_company = express_company;
    }

    /**
     * The entries are LogisticInfo, a different type from the LogisticsInfo entries in
     * ShopLogisticsData, so the two list types cannot be assigned to each other.
     */
    private ArrayList<LogisticInfo> logistic_info;

    public ArrayList<LogisticInfo> getLogistic_info() {
        return logistic_info;
    }

    public void setLogistic_info(ArrayList<LogisticInfo> logistic_info) {
        this.logistic_info = logistic_info;
    }

    public String getLogistic_phone() {
        return logistic_phone;
    }

    public void setLogistic_phone(String logistic_phone) {
        this.logistic_phone = logistic_phone;
    }
}
