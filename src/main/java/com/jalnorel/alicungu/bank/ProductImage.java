/*
 * Serializable image entry whose getter joins AppConfig.imageBaseUrl with the stored value, so the
 * setter takes only the appended part.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.config.AppConfig;

import java.io.Serializable;

public class ProductImage implements Serializable {

	private String img;

	public String getImg() {
		// If img is null, string concatenation gives the base URL followed by the text "null".
		return AppConfig.imageBaseUrl + img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
