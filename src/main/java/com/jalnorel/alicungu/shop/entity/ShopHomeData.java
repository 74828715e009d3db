/*
 * Holds home page strings (ad, share text, share URL and mallswitch) and a list of HotProduct
 * entries, all set and read through plain accessors.
 */
package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopHomeData implements Serializable{
	private String ad;
	private String shareText;
	private String shareUrl;
	/**
	 * This is a string rather than a boolean, so callers must compare its text to act on it.
	 */
	private String mallswitch;
	
	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getMallswitch() {
		return mallswitch;
	}

	public void setMallswitch(String mallswitch) {
		this.mallswitch = mallswitch;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public ArrayList<HotProduct> getList() {
		return list;
	}

	public void setList(ArrayList<HotProduct> list) {
		this.list = list;
	}

	private ArrayList<HotProduct> list;

	/**
	 * Only the list appears in this text, printed once from the field and once from getList, which
	 * returns the same reference.
	 */
	@Override
	public String toString() {
		return "ShopHotGoodsData [list=" + list + ", getList()=" + getList()
				+ "]";
	}
}
