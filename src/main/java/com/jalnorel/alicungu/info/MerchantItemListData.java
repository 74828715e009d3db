/*
 * Holds a MerchantItem list; the setter and getter pass the same reference through, and the list
 * may be null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantItemListData implements Serializable{
	

	private ArrayList<MerchantItem> list;

	public ArrayList<MerchantItem> getList() {
		return list;
	}

	public void setList(ArrayList<MerchantItem> list) {
		this.list = list;
	}
	

}
