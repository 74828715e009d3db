/*
 * Pairs an ApiResult with the OrderDetailData it carries; both start null and are filled only
 * through their setters, so getData returns null until setData runs.
 */
package com.jalnorel.alicungu.shop.entity;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class OrderDetailResult implements Serializable {
	private ApiResult result;
	private OrderDetailData data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public OrderDetailData getData() {
		return data;
	}

	public void setData(OrderDetailData data) {
		this.data = data;
	}

}
