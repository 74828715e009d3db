/*
 * Bundles an ApiResult with a SecondBusList payload; the getters return the stored references and
 * the setters replace them without validation or copying.
 */
package com.jalnorel.alicungu.info.bus;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class SecondBusListResponse implements Serializable {
	
	public ApiResult result;
	public SecondBusList data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}
	
	public SecondBusList getData() {
		return data;
	}

	public void setData(SecondBusList data) {
		this.data = data;
	}
}
