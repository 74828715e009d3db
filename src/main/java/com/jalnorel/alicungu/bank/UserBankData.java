/*
 * Serializable holder for an ArrayList of BankCardInfo2 entries, with a getter, a setter and a
 * toString for logging.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.BankCardInfo2;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBankData implements Serializable {

	private ArrayList<BankCardInfo2> list;

	public ArrayList<BankCardInfo2> getList() {
		return list;
	}

	public void setList(ArrayList<BankCardInfo2> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints the list twice, once from the field and once through getList(). A null list shows
		// as "null" in both places.
		return "UserBankData [list=" + list + ", getList()=" + getList() + "]";
	}

}
