/*
 * Pairs a DetailData payload with an ApiResult; each accessor only reads or replaces its field, so
 * either may be null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class DetailResponse implements Serializable {
	
	private DetailData data;
	private ApiResult result;
	public DetailData getData() {
		return data;
	}
	public void setData(DetailData data) {
		this.data = data;
	}
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}

	
}
