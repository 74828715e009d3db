/*
 * Serializable bean that carries the order and card fields sent when paying an order. Every field
 * is a String with a plain getter and setter and no checks, so empty or null values pass through
 * unchanged. The debit-card fields (bank, mobile, card_no, card_name) and the credit-card fields
 * (credit_no, credit_year, credit_cvv, credit_mobile) sit side by side, and nothing here requires
 * either group to be filled.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * 订单支付所需参数信息bean
 */
public class PaymentInfo implements Serializable {


	/** 订单号 */
	private String order_sn;
	/** 订单类型 */
	private String order_type;
	/** 银行编号 */
	private String bank;
	/** 手机号码 */
	private String mobile;
	/** 银行卡号 */
	private String card_no;
	/** 持卡人姓名 */
	private String card_name;
	/** 信用卡号 */
	private String credit_no;
	/** 信用卡有效期 */
	private String credit_year;
	/** 信用卡cvv */
	private String credit_cvv;
	/** 信用卡绑定银行预留手机号码 */
	private String credit_mobile;

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getCredit_no() {
		return credit_no;
	}

	public void setCredit_no(String credit_no) {
		this.credit_no = credit_no;
	}

	/**
	 * Returns the expiry exactly as it was set, since no format is checked or normalised here.
	 */
	public String getCredit_year() {
		return credit_year;
	}

	public void setCredit_year(String credit_year) {
		this.credit_year = credit_year;
	}

	public String getCredit_cvv() {
		return credit_cvv;
	}

	/**
	 * The CVV is held as a plain String like the other fields, so it is serialized along with the
	 * rest of the bean.
	 */
	public void setCredit_cvv(String credit_cvv) {
		this.credit_cvv = credit_cvv;
	}

	public String getCredit_mobile() {
		return credit_mobile;
	}

	public void setCredit_mobile(String credit_mobile) {
		this.credit_mobile = credit_mobile;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

}
