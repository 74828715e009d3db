/*
 * Extends BaseResponse with a ShopLevelGoodsData payload, which is null until setData is called.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopLevelGoodsResponse extends BaseResponse implements Serializable{
	private ShopLevelGoodsData data;

	public ShopLevelGoodsData getData() {
		return data;
	}
	public void setData(ShopLevelGoodsData data) {
		this.data = data;
	}
}
