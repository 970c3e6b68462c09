/*
 * Holds two long values, an applet activation value and an applet expiry value, with plain getters
 * and setters and a toString that prints both.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

public class ChangShaExpireDate {

	/**
	 * Both fields stay 0 until their setters are called.
	 */
	private long appletActivateDate;
	private long appletExpireDate;

	public long getAppletActivateDate() {
		return appletActivateDate;
	}

	public void setAppletActivateDate(long appletActivateDate) {
		this.appletActivateDate = appletActivateDate;
	}

	public long getAppletExpireDate() {
		return appletExpireDate;
	}

	public void setAppletExpireDate(long appletExpireDate) {
		this.appletExpireDate = appletExpireDate;
	}

	@Override public String toString() {
		return "ChangShaExpireDate{" +
				"appletActivateDate=" + appletActivateDate +
				", appletExpireDate=" + appletExpireDate +
				'}';
	}

}
