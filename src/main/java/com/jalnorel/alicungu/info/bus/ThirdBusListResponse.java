/*
 * Combines an ApiResult with a ThirdBusList payload; both are public, null until assigned, and the
 * accessors only read or overwrite them.
 */
package com.jalnorel.alicungu.info.bus;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class ThirdBusListResponse implements Serializable {
	
	public ApiResult result;
	public ThirdBusList data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	
	public ThirdBusList getData() {
		return data;
	}
	public void setData(ThirdBusList data) {
		this.data = data;
	}

}
