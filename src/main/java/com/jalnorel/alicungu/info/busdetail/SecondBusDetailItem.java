/*
 * Serializable pair of string fields, id and third_bus, with getters and setters that return and
 * assign the values as given.
 */
package com.jalnorel.alicungu.info.busdetail;

import java.io.Serializable;

public class SecondBusDetailItem implements Serializable {
	public String id;
	public String third_bus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThird_bus() {
		return third_bus;
	}

	public void setThird_bus(String third_bus) {
		this.third_bus = third_bus;
	}

}
