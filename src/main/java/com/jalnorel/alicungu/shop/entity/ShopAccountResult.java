/*
 * Pairs an ApiResult with the ShopAccountData it carries; both fields stay null until their
 * setters are called, and nothing links or checks the two.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class ShopAccountResult implements Serializable {

	private ApiResult result;
	private ShopAccountData data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public ShopAccountData getData() {
		return data;
	}

	public void setData(ShopAccountData data) {
		this.data = data;
	}
}
