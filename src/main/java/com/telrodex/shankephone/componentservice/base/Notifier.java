/*
 * Empty marker interface; SafeResultNotifier is the shown type that implements it.
 */
package com.telrodex.shankephone.componentservice.base;

public interface Notifier {

}
