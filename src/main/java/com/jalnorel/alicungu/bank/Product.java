/*
 * Serializable product record in which every field is a String except the image list. Values are
 * stored and returned exactly as given, with no parsing or validation.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

	private String id;
	private String name;
	/**
	 * Each ProductImage prefixes AppConfig.imageBaseUrl when it is read, so these entries hold
	 * only the part that is appended to that base.
	 */
	private ArrayList<ProductImage> pro_imgs;
	/**
	 * The download count is kept as a String, so any numeric comparison or sorting must parse it
	 * first.
	 */
	private String downloadnum;
	/**
	 * f_time, m_time and b_time are stored and returned unchanged, and no date or number format is
	 * enforced on them.
	 */
	private String f_time;
	private String m_time;
	private String b_time;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ProductImage> getPro_imgs() {
		return pro_imgs;
	}

	public void setPro_imgs(ArrayList<ProductImage> pro_imgs) {
		this.pro_imgs = pro_imgs;
	}

	public String getDownloadnum() {
		return downloadnum;
	}

	public void setDownloadnum(String downloadnum) {
		this.downloadnum = downloadnum;
	}

	public String getF_time() {
		return f_time;
	}

	public void setF_time(String f_time) {
		this.f_time = f_time;
	}

	public String getM_time() {
		return m_time;
	}

	public void setM_time(String m_time) {
		this.m_time = m_time;
	}

	public String getB_time() {
		return b_time;
	}

	public void setB_time(String b_time) {
		this.b_time = b_time;
	}

}
