/*
 * Wraps an ApiResult and an ItemsData payload; both stay null until set, so callers should check
 * data before reading from it.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ItemsResponse implements Serializable {

	private ApiResult result;
	private com.jalnorel.alicungu.bank.ItemsData data;
	
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public com.jalnorel.alicungu.bank.ItemsData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.ItemsData data) {
		this.data = data;
	}
	
}
