/*
 * Serializable holder for an ArrayList of Product entries with a plain getter and setter; the list
 * may be null.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListData implements Serializable {
	
	private ArrayList<Product> list;

	public ArrayList<Product> getList() {
		return list;
	}

	public void setList(ArrayList<Product> list) {
		this.list = list;
	}

}
