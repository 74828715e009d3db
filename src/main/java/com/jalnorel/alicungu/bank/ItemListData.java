/*
 * Serializable holder for an ArrayList of ListItem entries, read and replaced whole through a
 * getter and setter; the list may be null.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListData  implements Serializable{

	private ArrayList<ListItem> list;

	public ArrayList<ListItem> getList() {
		return list;
	}

	public void setList(ArrayList<ListItem> list) {
		this.list = list;
	}

}
