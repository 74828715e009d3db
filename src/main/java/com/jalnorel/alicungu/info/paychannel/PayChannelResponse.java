/*
 * Pairs an ApiResult with a PayChannelInfo payload, whose list holds the PayChannel entries; both
 * public fields start null until set.
 */
package com.jalnorel.alicungu.info.paychannel;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class PayChannelResponse implements Serializable {
	public ApiResult result;
	public PayChannelInfo data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public PayChannelInfo getData() {
		return data;
	}

	public void setData(PayChannelInfo data) {
		this.data = data;
	}

}
