/*
 * Serializable pair of string fields, id and sec_bus, each with a plain getter and setter that
 * store values unchanged.
 */
package com.jalnorel.alicungu.info.busdetail;

import java.io.Serializable;

public class BusDetailItem implements Serializable {
	public String id;
	public String sec_bus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSec_bus() {
		return sec_bus;
	}

	public void setSec_bus(String sec_bus) {
		this.sec_bus = sec_bus;
	}
}
