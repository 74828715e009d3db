/*
 * Inherits result and its accessors from BaseResponse and adds only a UserBankData payload from
 * the bank package.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class UserBankResponse extends BaseResponse implements Serializable{
	
	
	private com.jalnorel.alicungu.bank.UserBankData data;
	public com.jalnorel.alicungu.bank.UserBankData getData() {
		return data;
	}
	public void setData(com.jalnorel.alicungu.bank.UserBankData data) {
		this.data = data;
	}
	
	

}
