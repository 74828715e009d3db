/*
 * Serializable response envelope pairing an ApiResult with a PaymentData payload. Each part has a
 * plain getter and setter, and either part may be null.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class PaymentResponse implements Serializable {
	private ApiResult result;

	private PaymentData data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public PaymentData getData() {
		return data;
	}

	public void setData(PaymentData data) {
		this.data = data;
	}
}
