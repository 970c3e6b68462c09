// Stand-in for the China Unicom wallet SDK's NoNetworkException (com.skcc.wallet, not served on Maven Central):
// the checked exception the wallet bridge throws when the wallet service reports it.
package com.skcc.wallet.core.http.exception;

public class NoNetworkException extends Exception {
}
