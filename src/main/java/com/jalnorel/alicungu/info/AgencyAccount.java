/*
 * Holds one account record whose figures are all kept as strings and exposed through plain getter
 * and setter pairs. Nothing here parses, validates or relates one field to another: each setter
 * stores its argument as given, null included, and each getter returns it unchanged. Several
 * quantities come as a _total and _usable pair, while shop_total, ftf_total and agency_rate stand
 * alone, and any relation between them is left to whatever fills or reads the object.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class AgencyAccount implements Serializable {
    /**
     * Identifier fields are plain strings; no format, emptiness or uniqueness is checked here.
     */
    private String id;
    private String usid;
    private String shop_total;
    private String ftf_total;
    private String split_total;
    /**
     * Usable values sit beside their totals, but nothing keeps a usable value at or below its
     * total, so a caller comparing them must parse both strings first and handle text that is not
     * a number.
     */
    private String split_usable;
    private String bq_total;
    private String bq_usable;
    private String commission_total;
    private String commission_usable;
    private String cunbi_total;
    private String cunbi_usable;
    private String product_total;
    private String product_usable;
    /**
     * The rate is a string too, so any arithmetic needs parsing first, and an unset rate is null
     * rather than zero.
     */
    private String agency_rate;


    public String getAgency_rate() {
        return agency_rate;
    }

    public void setAgency_rate(String agency_rate) {
        this.agency_rate = agency_rate;
    }

    public String getProduct_usable() {
        return product_usable;
    }

    public void setProduct_usable(String product_usable) {
        this.product_usable = product_usable;
    }


    public String getProduct_total() {
        return product_total;
    }

    public void setProduct_total(String product_total) {
        this.product_total = product_total;
    }


    public String getCunbi_usable() {
        return cunbi_usable;
    }

    public void setCunbi_usable(String cunbi_usable) {
        this.cunbi_usable = cunbi_usable;
    }

    public String getCunbi_total() {
        return cunbi_total;
    }

    public void setCunbi_total(String cunbi_total) {
        this.cunbi_total = cunbi_total;
    }


    public String getBq_total() {
        return bq_total;
    }

    public void setBq_total(String bq_total) {
        this.bq_total = bq_total;
    }

    public String getBq_usable() {
        return bq_usable;
    }

    public void setBq_usable(String bq_usable) {
        this.bq_usable = bq_usable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsid() {
        return usid;
    }

    public void setUsid(String usid) {
        this.usid = usid;
    }

    public String getShop_total() {
        return shop_total;
    }

    public void setShop_total(String shop_total) {
        this.shop_total = shop_total;
    }

    public String getFtf_total() {
        return ftf_total;
    }

    public void setFtf_total(String ftf_total) {
        this.ftf_total = ftf_total;
    }

    public String getSplit_total() {
        return split_total;
    }

    public void setSplit_total(String split_total) {
        this.split_total = split_total;
    }

    public String getSplit_usable() {
        return split_usable;
    }

    public void setSplit_usable(String split_usable) {
        this.split_usable = split_usable;
    }

    public String getCommission_total() {
        return commission_total;
    }

    public void setCommission_total(String commission_total) {
        this.commission_total = commission_total;
    }

    public String getCommission_usable() {
        return commission_usable;
    }

    public void setCommission_usable(String commission_usable) {
        this.commission_usable = commission_usable;
    }
}
