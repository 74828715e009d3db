/*
 * Pairs an ApiResult with a PageData payload; each accessor only reads or replaces its field, so
 * either may be null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class PageResponse implements Serializable {
	
	private ApiResult result;
	private PageData data;
	
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public PageData getData() {
		return data;
	}
	public void setData(PageData data) {
		this.data = data;
	}
	

}
