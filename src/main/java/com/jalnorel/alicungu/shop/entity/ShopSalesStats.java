/*
 * Holds four sales figures, all as strings, each behind a getter and setter that store and return
 * the value unchanged, so an unset figure is null.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

public class ShopSalesStats implements Serializable {

	/**
	 * Because these are strings, they need parsing before arithmetic: a caller comparing
	 * order_today_account with order_month_account must convert both first, since "9" sorts after
	 * "10" as text.
	 */
	private String product_total; // 商品总额
	private String order_today_account; // 今日订单数
	private String order_month_account; // 本月订单数
	private String vip_num; // vip人数

	public String getProduct_total() {
		return product_total;
	}

	public void setProduct_total(String product_total) {
		this.product_total = product_total;
	}

	public String getOrder_today_account() {
		return order_today_account;
	}

	public void setOrder_today_account(String order_today_account) {
		this.order_today_account = order_today_account;
	}

	public String getOrder_month_account() {
		return order_month_account;
	}

	public void setOrder_month_account(String order_month_account) {
		this.order_month_account = order_month_account;
	}

	public String getVip_num() {
		return vip_num;
	}

	public void setVip_num(String vip_num) {
		this.vip_num = vip_num;
	}

}
