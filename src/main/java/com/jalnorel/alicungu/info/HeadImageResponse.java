/*
 * Wraps an ApiResult with a HeadImageInfo payload, so reading the string takes
 * getData().getHead_img(), which throws when data is null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class HeadImageResponse implements Serializable{
	
    private ApiResult result;
    private HeadImageInfo data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public HeadImageInfo getData() {
		return data;
	}
	public void setData(HeadImageInfo data) {
		this.data = data;
	}
	
	

}
