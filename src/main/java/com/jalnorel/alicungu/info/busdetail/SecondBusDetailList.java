/*
 * Serializable wrapper holding a list of SecondBusDetailItem entries, stored by reference and null
 * until a list is set.
 */
package com.jalnorel.alicungu.info.busdetail;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondBusDetailList implements Serializable {
	
	public ArrayList<SecondBusDetailItem> list;

	public ArrayList<SecondBusDetailItem> getList() {
		return list;
	}

	public void setList(ArrayList<SecondBusDetailItem> list) {
		this.list = list;
	}
	

}
