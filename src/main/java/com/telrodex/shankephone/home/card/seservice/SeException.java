/*
 * Checked exception for secure-element errors.
 */
package com.telrodex.shankephone.home.card.seservice;

public class SeException extends Exception {
	private static final long serialVersionUID = -2112363632772407984L;
	/**
	 * The message is not passed to the superclass constructor, so this field is its only copy and
	 * getMessage is overridden to return it.
	 */
	private String message;

	@Override
	public String getMessage() {
		return message;
	}

	public SeException(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "SeException [message=" + message + "]";
	}
}
