/*
 * Gathers an account summary: a total, two nested stat objects (ShopOrderStats in first,
 * ShopSalesStats in second), a head portrait URL and several counters and amounts, all held as
 * strings. Each accessor only reads or writes its field, with no validation or defaults, so an
 * unset field reads as null.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

public class ShopAccountData implements Serializable {
	private String total;
	/**
	 * Because this class is Serializable, Java serialization of it also needs ShopOrderStats and
	 * ShopSalesStats to be serializable, which both are; any field type added here needs the same,
	 * or serializing throws NotSerializableException.
	 */
	private ShopOrderStats first;
	private ShopSalesStats second;
	private String head_portrait_url;
	/**
	 * The amounts and counts below are strings, so sums or comparisons need parsing by the caller.
	 */
	private String  consumption;//总消费
	private String disparity;//距离专属VIP还差
	private String level;//	等级名称
	private String money;//	我的存币
	private String paying;//	待付款
	private String receipting;//	待收货
	private String shipping;//	待发货
	
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ShopOrderStats getFirst() {
		return first;
	}

	public void setFirst(ShopOrderStats first) {
		this.first = first;
	}

	public ShopSalesStats getSecond() {
		return second;
	}

	public void setSecond(ShopSalesStats second) {
		this.second = second;
	}
	public String getHead_portrait_url() {
		return head_portrait_url;
	}
	public void setHead_portrait_url(String head_portrait_url) {
		this.head_portrait_url = head_portrait_url;
	}
	public String getConsumption() {
		return consumption;
	}
	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}
	public String getDisparity() {
		return disparity;
	}
	public void setDisparity(String disparity) {
		this.disparity = disparity;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPaying() {
		return paying;
	}
	public void setPaying(String paying) {
		this.paying = paying;
	}
	public String getReceipting() {
		return receipting;
	}
	public void setReceipting(String receipting) {
		this.receipting = receipting;
	}
	public String getShipping() {
		return shipping;
	}
	public void setShipping(String shipping) {
		this.shipping = shipping;
	}
}
