/*
 * Serializable holder for an ArrayList of PtInfoList entries, with a getter, a setter and a
 * toString for logging.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.PtInfoList;

import java.io.Serializable;
import java.util.ArrayList;

public class UserRateData implements Serializable {

	private ArrayList<PtInfoList> list;

	public ArrayList<PtInfoList> getList() {
		return list;
	}

	public void setList(ArrayList<PtInfoList> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints the list twice, once from the field and once through getList(). A null list
		// prints as "null" in both places.
		return "UserRateData [list=" + list + ", getList()=" + getList() + "]";
	}

}
