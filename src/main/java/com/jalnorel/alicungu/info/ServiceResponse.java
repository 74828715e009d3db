/*
 * Pairs an ApiResult with a ServiceInfo payload; each accessor only reads or replaces its field,
 * so either may be null.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ServiceResponse implements Serializable {
	
	
	private ApiResult result;
	private ServiceInfo data;
	public ApiResult getResult() {
		return result;
	}
	public void setResult(ApiResult result) {
		this.result = result;
	}
	public ServiceInfo getData() {
		return data;
	}
	public void setData(ServiceInfo data) {
		this.data = data;
	}
	
	
	

}
