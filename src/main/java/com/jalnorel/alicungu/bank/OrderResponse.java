package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

/**
 * Response envelope pairing an ApiResult with a RecordData payload; either may be null.
 */
public class OrderResponse implements Serializable {

	private RecordData data;

	private ApiResult result;

	public RecordData getData() {
		return data;
	}

	public void setData(RecordData data) {
		this.data = data;
	}

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}


}
