/*
 * Serializable wrapper holding a list of BusDetailItem entries; the setter keeps the caller's list
 * reference rather than a copy.
 */
package com.jalnorel.alicungu.info.busdetail;

import java.io.Serializable;
import java.util.ArrayList;

public class BusDetailList implements Serializable {
	
	public ArrayList<BusDetailItem> list;

	public ArrayList<BusDetailItem> getList() {
		return list;
	}

	public void setList(ArrayList<BusDetailItem> list) {
		this.list = list;
	}
}
