/*
 * Bundles an ApiResult with a BusDetailList payload, so the BusDetailItem entries sit one level
 * down at data.list; either field may be null until set.
 */
package com.jalnorel.alicungu.info.busdetail;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class BusDetailResponse implements Serializable {
	
	public ApiResult result;
	public BusDetailList data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}
	
	public BusDetailList getData() {
		return data;
	}

	public void setData(BusDetailList data) {
		this.data = data;
	}


}
