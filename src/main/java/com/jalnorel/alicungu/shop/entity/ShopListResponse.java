/*
 * Adds a ShopListData payload to BaseResponse; getData returns null until setData stores one.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopListResponse extends BaseResponse implements Serializable{
	private ShopListData data;

	public ShopListData getData() {
		return data;
	}

	public void setData(ShopListData data) {
		this.data = data;
	}
}
