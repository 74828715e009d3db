/*
 * Wraps a list of BranchIncome entries; getList returns the stored reference, so edits made
 * through it change this object.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListData implements Serializable{
	private ArrayList<BranchIncome> list;

	public ArrayList<BranchIncome> getList() {
		return list;
	}

	public void setList(ArrayList<BranchIncome> list) {
		this.list = list;
	}
	
}
