/*
 * Holds the logistics state of one shipment: status, express_bill, company_code, express_company,
 * addtime and logistic_phone, plus a list of LogisticsInfo entries. All scalar values are strings
 * as received, and none are parsed or validated here. Each field is null until set.
 */
package com.jalnorel.alicungu.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopLogisticsData implements Serializable {

    /**
     * Status is a string, so any check against it must compare strings with equals rather than
     * numbers.
     */
    private String status;
    private String express_bill;
    private String company_code;
    private String express_company;
    private String addtime;
    private String logistic_phone;
    private ArrayList<LogisticsInfo> logistic_info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getLogistic_phone() {
        return logistic_phone;
    }

    public void setLogistic_phone(String logistic_phone) {
        this.logistic_phone = logistic_phone;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object;
     * it is null when never set.
     */
    public ArrayList<LogisticsInfo> getLogistic_info() {
        return logistic_info;
    }

    public void setLogistic_info(ArrayList<LogisticsInfo> logistic_info) {
        this.logistic_info = logistic_info;
    }

}
