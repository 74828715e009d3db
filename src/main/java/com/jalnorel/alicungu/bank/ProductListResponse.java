/*
 * Serializable response envelope that pairs an ApiResult with a ProductListData payload. Each part
 * has a plain getter and setter, and either part may be null.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class ProductListResponse  implements Serializable {

	private ProductListData data;
	private ApiResult result;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public ProductListData getData() {
		return data;
	}
	public void setData(ProductListData data) {
		this.data = data;
	}

}
