/*
 * Holds fee_static, agency_rate, two product totals and a list of PublicFundItem entries, each as
 * a plain field with bean accessors and no checks.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopLevelGoodsData implements Serializable{
	/**
	 * The rates and amounts here are strings, so any calculation, such as comparing product_usable
	 * with product_total, needs the caller to parse them and handle null.
	 */
	private String fee_static;
	private String agency_rate;
	private ArrayList<PublicFundItem> list;
	private String product_total; //阿里币总额
	private String product_usable; //可用阿里币
	
	public String getFee_static() {
		return fee_static;
	}

	public void setFee_static(String fee_static) {
		this.fee_static = fee_static;
	}

	public String getAgency_rate() {
		return agency_rate;
	}

	public void setAgency_rate(String agency_rate) {
		this.agency_rate = agency_rate;
	}

	public String getProduct_total() {
		return product_total;
	}

	public void setProduct_total(String product_total) {
		this.product_total = product_total;
	}

	public String getProduct_usable() {
		return product_usable;
	}

	public void setProduct_usable(String product_usable) {
		this.product_usable = product_usable;
	}

	public ArrayList<PublicFundItem> getList() {
		return list;
	}
	public void setList(ArrayList<PublicFundItem> list) {
		this.list = list;
	}
	/**
	 * Prints only the list, once through the field and again through getList; the other fields are
	 * not included.
	 */
	@Override
	public String toString() {
		return "ShopLevelGoodsData [list=" + list + ", getList()=" + getList()
				+ "]";
	}
}
