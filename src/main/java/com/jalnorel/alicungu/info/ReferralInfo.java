/*
 * Groups three contact records, closely, referee and closely_super, each of its own class with
 * identical fields. Every one may be null when unset, so readers should check each before use.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ReferralInfo implements Serializable {

	private CloselyContact closely;
	private RefereeContact referee;
	/**
	 * The accessors for closely_super come first below, but the order of declaration has no effect
	 * on behaviour.
	 */
	private CloselySuperContact closely_super;


	public CloselySuperContact getClosely_super() {
		return closely_super;
	}

	public void setClosely_super(CloselySuperContact closely_super) {
		this.closely_super = closely_super;
	}

	public CloselyContact getClosely() {
		return closely;
	}

	public void setClosely(CloselyContact closely) {
		this.closely = closely;
	}

	public RefereeContact getReferee() {
		return referee;
	}

	public void setReferee(RefereeContact referee) {
		this.referee = referee;
	}

	

}
