/*
 * Serializable holder for one list of FeeRate entries, read and replaced whole through a getter
 * and setter; the list may be null.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.FeeRate;

import java.io.Serializable;
import java.util.List;

public class FeeListData implements Serializable {

	private List<FeeRate> list;

	public List<FeeRate> getList() {
		return list;
	}

	public void setList(List<FeeRate> list) {
		this.list = list;
	}
}
