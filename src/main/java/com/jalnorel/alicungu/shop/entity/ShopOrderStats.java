/*
 * Holds three order figures as strings: an order count, cunbi_usable and a monthly order total
 * price, read and written through plain accessors.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

public class ShopOrderStats implements Serializable {

	/**
	 * Counts and prices are text, so summing or comparing them requires parsing by the caller;
	 * unset fields are null.
	 */
	private String order_count;
	private String cunbi_usable;
	private String order_total_month_price;

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getCunbi_usable() {
		return cunbi_usable;
	}

	public void setCunbi_usable(String cunbi_usable) {
		this.cunbi_usable = cunbi_usable;
	}

	public String getOrder_total_month_price() {
		return order_total_month_price;
	}

	public void setOrder_total_month_price(String order_total_month_price) {
		this.order_total_month_price = order_total_month_price;
	}

}
