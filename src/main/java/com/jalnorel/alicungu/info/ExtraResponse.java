/*
 * Wraps an ApiResult and an ExtraData payload; both stay null until set, so callers should check
 * data before reading from it.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ExtraResponse implements Serializable {

	private ApiResult result;
	private com.jalnorel.alicungu.bank.ExtraData data;
	
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public com.jalnorel.alicungu.bank.ExtraData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.ExtraData data) {
		this.data = data;
	}
	
	
}
