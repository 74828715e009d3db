/*
 * Extends BaseResponse with a ShopGoodsListData payload, which stays null until setData is called.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopGoodsListResponse extends BaseResponse implements Serializable{
	private ShopGoodsListData data;

	public ShopGoodsListData getData() {
		return data;
	}

	public void setData(ShopGoodsListData data) {
		this.data = data;
	}
}
