/*
 * Extends BaseResponse with a ShopCategoryGoodsData payload, which is null until setData is
 * called.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopCategoryGoodsResponse extends BaseResponse implements Serializable{
	private ShopCategoryGoodsData data;

	public ShopCategoryGoodsData getData() {
		return data;
	}

	public void setData(ShopCategoryGoodsData data) {
		this.data = data;
	}
}
