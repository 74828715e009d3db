/*
 * Bundles an ApiResult with a SecondBusDetailList payload, so the SecondBusDetailItem entries sit
 * at data.list; both fields are public and start out null.
 */
package com.jalnorel.alicungu.info.busdetail;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class SecondBusDetailResponse implements Serializable {
	
	public ApiResult result;
	public SecondBusDetailList data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}
	
	public SecondBusDetailList getData() {
		return data;
	}

	public void setData(SecondBusDetailList data) {
		this.data = data;
	}

}
