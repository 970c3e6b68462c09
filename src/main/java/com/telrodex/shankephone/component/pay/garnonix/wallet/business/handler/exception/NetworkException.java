/*
 * Wraps an underlying failure as a checked exception; its toString is Throwable's default.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception;

public class NetworkException extends Exception {

	public NetworkException(Throwable cause) {
		super(cause);
	}

    @Override
    public String toString() {
        return super.toString();
    }
}
