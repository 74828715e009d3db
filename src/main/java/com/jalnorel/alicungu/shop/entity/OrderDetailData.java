/*
 * Holds one order's detail view: a fee string, a shop address, basic order info, shipping info and
 * a list of cart goods. Each field is set and read through plain bean accessors with no checks, so
 * any field stays null until its setter runs.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.shop.model.ShopAddress;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailData implements Serializable {
	private String predict_logstic_fee;
	private ShopAddress address;
	private OrderBasicInfo basic_info;
	private ShippingInfo send_info;
	/**
	 * The list is stored and returned by reference, so changes made through getPro_info alter this
	 * object's own list.
	 */
	private ArrayList<CartGoods> pro_info;
	
	public String getPredict_logstic_fee() {
		return predict_logstic_fee;
	}
	public void setPredict_logstic_fee(String predict_logstic_fee) {
		this.predict_logstic_fee = predict_logstic_fee;
	}
	public ShopAddress getAddress() {
		return address;
	}
	public void setAddress(ShopAddress address) {
		this.address = address;
	}
	public OrderBasicInfo getBasic_info() {
		return basic_info;
	}
	public void setBasic_info(OrderBasicInfo basic_info) {
		this.basic_info = basic_info;
	}
	public ShippingInfo getSend_info() {
		return send_info;
	}
	public void setSend_info(ShippingInfo send_info) {
		this.send_info = send_info;
	}
	public ArrayList<CartGoods> getPro_info() {
		return pro_info;
	}
	public void setPro_info(ArrayList<CartGoods> pro_info) {
		this.pro_info = pro_info;
	}
}
