/*
 * Wraps an ApiResult with an EntryListData payload, so the entries are reached through
 * getData().getList().
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class EntryListResponse implements Serializable{
	
	private ApiResult result;
	private EntryListData data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public EntryListData getData() {
		return data;
	}
	public void setData(EntryListData data) {
		this.data = data;
	}
	
	

}
