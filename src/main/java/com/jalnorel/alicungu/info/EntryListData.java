/*
 * Holds an EntryItem list; the setter and getter pass the same reference through, so later changes
 * to that list show here.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.ArrayList;

public class EntryListData implements Serializable{

	private ArrayList<EntryItem> list;

	public ArrayList<EntryItem> getList() {
		return list;
	}

	public void setList(ArrayList<EntryItem> list) {
		this.list = list;
	}
	
	
}
