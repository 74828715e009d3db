package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

/**
 * Response envelope pairing an ApiResult with an OrderInfo payload; either may be null.
 */
public class OrderResponse implements Serializable {

	private OrderInfo data;

	private ApiResult result;

	public OrderInfo getData() {
		return data;
	}

	public void setData(OrderInfo data) {
		this.data = data;
	}

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}


}
