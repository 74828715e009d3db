/*
 * Pairs an ApiResult with a ShopData payload; both are plain fields with no checks, and each reads
 * as null until set.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class ShopDataResult implements Serializable{
	private ApiResult result;
	private ShopData data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public ShopData getData() {
		return data;
	}
	public void setData(ShopData data) {
		this.data = data;
	}
	
}
