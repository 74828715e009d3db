/*
 * Pairs an ApiResult with a BusList payload; both fields are public, and the accessors read or
 * assign them directly without checks.
 */
package com.jalnorel.alicungu.info.bus;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class BusListResponse implements Serializable {

	public ApiResult result;
	public BusList data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public BusList getData() {
		return data;
	}

	public void setData(BusList data) {
		this.data = data;
	}

}
