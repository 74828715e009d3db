/*
 * Wraps an ApiResult and a RecordData payload from the bank package; both stay null until set, and
 * each setter only replaces its field.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class RecordResponse implements Serializable {

	private ApiResult result;
	private com.jalnorel.alicungu.bank.RecordData data;
	
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public com.jalnorel.alicungu.bank.RecordData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.RecordData data) {
		this.data = data;
	}
	
	
	
	
}
