/*
 * Holds three numbers kept as strings, together with a list of ContactInfo entries from the bank
 * package. Each accessor only stores or returns its field, and the list is passed by reference.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceInfo implements Serializable {
	
	private String product_number;
	private String kefu_number;
	private String phone_number;
	/**
	 * The list may be null when unset, so iterating over it needs a null check first; its entries
	 * are separate from the three string fields above.
	 */
	private ArrayList<com.jalnorel.alicungu.bank.ContactInfo> list;
	
	public String getProduct_number() {
		return product_number;
	}
	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}
	public String getKefu_number() {
		return kefu_number;
	}
	public void setKefu_number(String kefu_number) {
		this.kefu_number = kefu_number;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public ArrayList<com.jalnorel.alicungu.bank.ContactInfo> getList() {
		return list;
	}
	public void setList(ArrayList<com.jalnorel.alicungu.bank.ContactInfo> list) {
		this.list = list;
	}
	
	
	
	
	
	

}
