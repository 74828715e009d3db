/*
 * Wraps an ApiResult and a ListHolder payload from the bank package; both stay null until set, and
 * each setter only replaces its field.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ListHolderResponse implements Serializable {
	
	private ApiResult result;
	private com.jalnorel.alicungu.bank.ListHolder data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public com.jalnorel.alicungu.bank.ListHolder getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.ListHolder data) {
		this.data = data;
	}

	
	

}
