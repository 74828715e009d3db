/*
 * Pairs an ApiResult with a RecordInfo payload; each accessor only reads or replaces its field, so
 * either may be null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class RecordInfoResponse implements Serializable{
	
	private ApiResult result;
	private RecordInfo data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public RecordInfo getData() {
		return data;
	}
	public void setData(RecordInfo data) {
		this.data = data;
	}
	
	
	

}
