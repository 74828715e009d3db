/*
 * Serializable wrapper holding a list of ProvinceItem entries; the setter keeps the given list
 * reference as is.
 */
package com.jalnorel.alicungu.info.bus;

import java.io.Serializable;
import java.util.ArrayList;

public class FourthBusList implements Serializable {
	public ArrayList<ProvinceItem> list;

	public ArrayList<ProvinceItem> getList() {
		return list;
	}

	public void setList(ArrayList<ProvinceItem> list) {
		this.list = list;
	}
}
