/*
 * Wraps an ApiResult and a LoginSession payload, and adds a text form for logging.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class LoginResponse implements Serializable {
	
	private ApiResult result;
	private com.jalnorel.alicungu.bank.LoginSession data;

	public ApiResult getResult() {
		return result;
	}

	public void setResult(ApiResult result) {
		this.result = result;
	}

	public com.jalnorel.alicungu.bank.LoginSession getData() {
		return data;
	}

	public void setData(com.jalnorel.alicungu.bank.LoginSession data) {
		this.data = data;
	}

	/**
	 * Builds the text from the toString of result and data, and string concatenation prints an
	 * unset field as null instead of throwing.
	 */
	@Override
	public String toString() {
		return "LoginInfo [result=" + result + ", data=" + data + "]";
	}


	

}
