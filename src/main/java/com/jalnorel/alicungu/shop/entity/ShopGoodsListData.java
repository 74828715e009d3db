/*
 * Wraps a list of AfterSaleItem entries; the getter returns the stored list itself, not a copy.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopGoodsListData implements Serializable{
	private ArrayList<AfterSaleItem> list;

	public ArrayList<AfterSaleItem> getList() {
		return list;
	}

	public void setList(ArrayList<AfterSaleItem> list) {
		this.list = list;
	}
}
