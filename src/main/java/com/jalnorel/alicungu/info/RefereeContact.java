/*
 * Holds one contact record as six string fields with plain accessors, matching CloselyContact and
 * CloselySuperContact field for field. ReferralInfo keeps it under referee. The three classes
 * share no parent, so a change to one field list has to be made in each class separately.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class RefereeContact implements Serializable {
	
	private String mobile;
	private String name;
	private String weixin_num;
	/**
	 * addtime is raw text; nothing here parses it or checks its format.
	 */
	private String addtime;
	private String lfid;
	private String lf_name;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWeixin_num() {
		return weixin_num;
	}
	public void setWeixin_num(String weixin_num) {
		this.weixin_num = weixin_num;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getLfid() {
		return lfid;
	}
	public void setLfid(String lfid) {
		this.lfid = lfid;
	}
	public String getLf_name() {
		return lf_name;
	}
	public void setLf_name(String lf_name) {
		this.lf_name = lf_name;
	}
	
	

}
