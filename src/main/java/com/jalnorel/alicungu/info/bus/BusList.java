/*
 * Serializable holder for a list of Area entries, reachable through the public field or its
 * accessors.
 */
package com.jalnorel.alicungu.info.bus;

import java.io.Serializable;
import java.util.ArrayList;

public class BusList implements Serializable {
	public ArrayList<Area> list;

	public ArrayList<Area> getList() {
		return list;
	}

	public void setList(ArrayList<Area> list) {
		this.list = list;
	}

}
