/*
 * Pairs an ApiResult with a FourthBusList payload in one serializable object; either field stays
 * null until assigned, since nothing here sets a default.
 */
package com.jalnorel.alicungu.info.bus;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class FourthBusListResponse implements Serializable {

	public ApiResult result;
	public FourthBusList data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public FourthBusList getData() {
		return data;
	}

	public void setData(FourthBusList data) {
		this.data = data;
	}
}
