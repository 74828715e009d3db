/*
 * Pairs an ApiResult with a ShopWrapperData payload through plain accessors; nothing ties the
 * payload to the result, and either one is null until set.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class ShopDataWrapperResult implements Serializable {
	private ApiResult result;
	private ShopWrapperData data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public ShopWrapperData getData() {
		return data;
	}

	public void setData(ShopWrapperData data) {
		this.data = data;
	}
}
