/*
 * Carries three shipping strings: a fee, a text that explains that fee, and s_id.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

public class ShippingInfo implements Serializable{
	private String logstic_fee_explain;
	/**
	 * The fee is kept as text, so any arithmetic on it needs parsing by the caller, which must
	 * also handle a null or non-numeric value.
	 */
	private String logstic_fee;
	private String s_id;
	
	public String getLogstic_fee_explain() {
		return logstic_fee_explain;
	}
	public void setLogstic_fee_explain(String logstic_fee_explain) {
		this.logstic_fee_explain = logstic_fee_explain;
	}
	public String getLogstic_fee() {
		return logstic_fee;
	}
	public void setLogstic_fee(String logstic_fee) {
		this.logstic_fee = logstic_fee;
	}
	public String getS_id() {
		return s_id;
	}
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}
}
