/*
 * Holds a ShopCategory together with its list of ClassifiedProduct entries, exposed through plain
 * accessors.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCategoryGoodsData implements Serializable{
	private ShopCategory cate;
	private ArrayList<ClassifiedProduct> list;
	public ArrayList<ClassifiedProduct> getList() {
		return list;
	}
	public void setList(ArrayList<ClassifiedProduct> list) {
		this.list = list;
	}
	public ShopCategory getCate() {
		return cate;
	}
	public void setCate(ShopCategory cate) {
		this.cate = cate;
	}
	/**
	 * Only the list is printed, and it appears twice because the field and getList give the same
	 * reference; cate is left out, and a null list prints as "null".
	 */
	@Override
	public String toString() {
		return "ShopClassificationGoodsData [list=" + list + ", getList()="
				+ getList() + "]";
	}
}
