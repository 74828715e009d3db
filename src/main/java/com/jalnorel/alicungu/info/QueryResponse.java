/*
 * Pairs an ApiResult with a QueryData payload; each accessor only reads or replaces its field, so
 * either may be null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class QueryResponse implements Serializable {
	
	
	private ApiResult result;
	private QueryData data;
	
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public QueryData getData() {
		return data;
	}
	public void setData(QueryData data) {
		this.data = data;
	}
	
	

}
