/*
 * Wraps an ApiResult and a BatchData payload; both start null, and the payload type is named by
 * its full package path instead of an import.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class BatchResponse implements Serializable {
	
	private ApiResult result;
	private com.jalnorel.alicungu.bank.BatchData data;
	
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public com.jalnorel.alicungu.bank.BatchData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.BatchData data) {
		this.data = data;
	}
	

}
