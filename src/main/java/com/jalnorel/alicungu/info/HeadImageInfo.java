/*
 * Holds one string, head_img, with a plain getter and setter and no checks.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class HeadImageInfo implements Serializable {

	
	private String head_img;

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	

}
