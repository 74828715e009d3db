/*
 * Describes one payment channel as a set of private string properties: description, name and logo,
 * several URLs, fee values, and flags for card binding, CVN, pay-password and SMS verification.
 * Every field, including the flags and fee values, is stored as a String, so any parsing or
 * comparison is left to the code that reads it. Each field is reached only through a plain getter
 * and setter that return or assign it unchanged.
 */
package com.jalnorel.alicungu.info.paychannel;

import java.io.Serializable;

public class PayChannel implements Serializable {

	// 支付渠道描述
	private String desc;
	// 是否需要绑定
	private String need_bindcard;
	/**
	 * Held as a plain string; nothing here checks that it is a well-formed URL.
	 */
	private String pay_url;
	// 是否需要CVN
	private String is_need_cvn;
	// 支付渠道
	private String constant;
	// 支付渠道名称
	private String name;
	private String ptid;

	private String api_url;

	// 图片
	private String logo_url;

	/**
	 * Kept as text rather than a number, so any arithmetic needs an explicit parse that must
	 * handle null or malformed values.
	 */
	private String fee_rate;

	/**
	 * Also text, and null until set, like every field in this class.
	 */
	private String fee_static;
	// 是否验证支付密码
	private String is_paypassword_ver;

	// 是否发送短信
	private String is_sms_ver;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getNeed_bindcard() {
		return need_bindcard;
	}

	public void setNeed_bindcard(String need_bindcard) {
		this.need_bindcard = need_bindcard;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public String getIs_need_cvn() {
		return is_need_cvn;
	}

	public void setIs_need_cvn(String is_need_cvn) {
		this.is_need_cvn = is_need_cvn;
	}

	public String getConstant() {
		return constant;
	}

	public void setConstant(String constant) {
		this.constant = constant;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getApi_url() {
		return api_url;
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getFee_rate() {
		return fee_rate;
	}

	public void setFee_rate(String fee_rate) {
		this.fee_rate = fee_rate;
	}

	public String getFee_static() {
		return fee_static;
	}

	public void setFee_static(String fee_static) {
		this.fee_static = fee_static;
	}

	public String getIs_paypassword_ver() {
		return is_paypassword_ver;
	}

	public void setIs_paypassword_ver(String is_paypassword_ver) {
		this.is_paypassword_ver = is_paypassword_ver;
	}

	public String getIs_sms_ver() {
		return is_sms_ver;
	}

	public void setIs_sms_ver(String is_sms_ver) {
		this.is_sms_ver = is_sms_ver;
	}

	
}
