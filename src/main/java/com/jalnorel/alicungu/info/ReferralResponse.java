/*
 * Wraps an ApiResult with a ReferralInfo payload, so each contact is reached through getData() and
 * then its own getter.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ReferralResponse implements Serializable {
	
    private ApiResult result;
    private ReferralInfo data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public ReferralInfo getData() {
		return data;
	}
	public void setData(ReferralInfo data) {
		this.data = data;
	}
	
}
