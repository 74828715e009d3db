/*
 * Adds a ShopHomeData payload to BaseResponse; getData returns null until setData stores one.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopHomeResponse extends BaseResponse implements Serializable{
	private  ShopHomeData data;

	public  ShopHomeData getData() {
		return data;
	}

	public void setData( ShopHomeData data) {
		this.data = data;
	}
}
