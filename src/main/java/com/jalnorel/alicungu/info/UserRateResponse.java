/*
 * Inherits result and its accessors from BaseResponse and adds only a UserRateData payload from
 * the bank package.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class UserRateResponse extends BaseResponse implements Serializable{
	
	private com.jalnorel.alicungu.bank.UserRateData data;
	public com.jalnorel.alicungu.bank.UserRateData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.UserRateData data) {
		this.data = data;
	}
	
	

}
