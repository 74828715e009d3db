/*
 * Wraps an ApiResult and a FeeListData payload; both stay null until set, so callers should check
 * data before reading from it.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class FeeListResponse implements Serializable {

	private ApiResult result;
	private com.jalnorel.alicungu.bank.FeeListData data;
	
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public com.jalnorel.alicungu.bank.FeeListData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.FeeListData data) {
		this.data = data;
	}

}
