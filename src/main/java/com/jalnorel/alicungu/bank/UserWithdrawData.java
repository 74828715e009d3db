/*
 * Serializable record for withdrawal details: the pt and pc names and ids, three money amounts and
 * a list of fee rates. Every value is stored and returned as given, with no parsing or
 * cross-checking.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.FeeRate;

import java.io.Serializable;
import java.util.ArrayList;

public class UserWithdrawData implements Serializable {
	
	private String pt_name;
	private String pc_name;
	/**
	 * money, cash_money and total_money are all Strings. No relation among them is enforced here,
	 * so any arithmetic on them must parse them first.
	 */
	private String money;
	private String ptid;
	private String pcid;
	private String cash_money;
	private String total_money;
	/**
	 * Holds the same FeeRate element type that FeeListData carries as a List. It may be null if it
	 * was never set.
	 */
	private ArrayList<FeeRate> fee_rate;
	public ArrayList<FeeRate> getFee_rate() {
		return fee_rate;
	}
	public void setFee_rate(ArrayList<FeeRate> fee_rate) {
		this.fee_rate = fee_rate;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getPtid() {
		return ptid;
	}
	public void setPtid(String ptid) {
		this.ptid = ptid;
	}
	public String getPt_name() {
		return pt_name;
	}
	public void setPt_name(String pt_name) {
		this.pt_name = pt_name;
	}
	public String getPcid() {
		return pcid;
	}
	public void setPcid(String pcid) {
		this.pcid = pcid;
	}
	public String getPc_name() {
		return pc_name;
	}
	public void setPc_name(String pc_name) {
		this.pc_name = pc_name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getCash_money() {
		return cash_money;
	}
	public void setCash_money(String cash_money) {
		this.cash_money = cash_money;
	}

}
