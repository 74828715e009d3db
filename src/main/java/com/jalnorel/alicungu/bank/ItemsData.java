/*
 * Serializable holder for a list of Message2 entries with a plain getter and setter; the list may
 * be null.
 */
package com.jalnorel.alicungu.bank;

import java.io.Serializable;
import java.util.List;

public class ItemsData  implements Serializable{

	private List<Message2> list;

	public List<Message2> getList() {
		return list;
	}

	public void setList(List<Message2> list) {
		this.list = list;
	}

}
