/*
 * Serializable response envelope that pairs an ApiResult with a ResponseData payload. Each part
 * has a plain getter and setter, and either part may be null.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;
import com.jalnorel.alicungu.info.ResponseData;

import java.io.Serializable;

public class ProductResponse implements Serializable {

	private ResponseData data;
	private ApiResult result;

	public ResponseData getData() {
		return data;
	}

	public void setData(ResponseData data) {
		this.data = data;
	}

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}
}
