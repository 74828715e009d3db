/*
 * Groups a list of PayChannel entries with the string fields isPage, sn, paypasswordinfo, jump_url
 * and qrcode_url; all fields are private and reached only through the accessors.
 */
package com.jalnorel.alicungu.info.paychannel;

import java.io.Serializable;
import java.util.ArrayList;

public class PayChannelInfo implements Serializable {
	
	/**
	 * A string, not a boolean, so testing it means comparing its text.
	 */
	private String isPage;
	private String sn;
	
	private String paypasswordinfo;
	private String jump_url;
	private String qrcode_url;
	/**
	 * Null until setList is called; getList returns this same list, so changes made through it
	 * show here.
	 */
	private ArrayList<PayChannel> list;
	
	
	public String getIsPage() {
		return isPage;
	}
	public void setIsPage(String isPage) {
		this.isPage = isPage;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getPaypasswordinfo() {
		return paypasswordinfo;
	}
	public void setPaypasswordinfo(String paypasswordinfo) {
		this.paypasswordinfo = paypasswordinfo;
	}
	public String getJump_url() {
		return jump_url;
	}
	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}
	public String getQrcode_url() {
		return qrcode_url;
	}
	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}
	public ArrayList<PayChannel> getList() {
		return list;
	}
	public void setList(ArrayList<PayChannel> list) {
		this.list = list;
	}

}
