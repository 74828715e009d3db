/*
 * Wraps a ContentData payload and an ApiResult; here the data field is declared first, which
 * changes nothing about how the accessors behave.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ContentResponse implements Serializable{
	
	private com.jalnorel.alicungu.bank.ContentData data;
	private ApiResult result;
	public com.jalnorel.alicungu.bank.ContentData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.ContentData data) {
		this.data = data;
	}
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}

    
    

}
