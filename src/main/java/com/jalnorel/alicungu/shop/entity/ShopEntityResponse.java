/*
 * Adds a ShopEntityData payload to BaseResponse; getData returns null until setData stores one.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class ShopEntityResponse extends BaseResponse implements Serializable{
	private  ShopEntityData data;

	public  ShopEntityData getData() {
		return data;
	}

	public void setData( ShopEntityData data) {
		this.data = data;
	}
}
