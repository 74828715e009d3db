/*
 * Serializable wrapper around a list of CountyItem entries; the field starts null until a list is
 * set.
 */
package com.jalnorel.alicungu.info.bus;

import java.io.Serializable;
import java.util.ArrayList;

public class ThirdBusList implements Serializable {

	public ArrayList<CountyItem> list;

	public ArrayList<CountyItem> getList() {
		return list;
	}

	public void setList(ArrayList<CountyItem> list) {
		this.list = list;
	}
	
	
}
