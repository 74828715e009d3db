/*
 * Serializable wrapper holding a list of CityItem entries, reachable through the public field or
 * its accessors.
 */
package com.jalnorel.alicungu.info.bus;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondBusList implements Serializable {
	
	public ArrayList<CityItem> list;

	public ArrayList<CityItem> getList() {
		return list;
	}

	public void setList(ArrayList<CityItem> list) {
		this.list = list;
	}
}
