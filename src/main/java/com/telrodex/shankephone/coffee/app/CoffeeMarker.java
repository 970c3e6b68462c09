/*
 * Declares no members, so implementing it adds only the type itself.
 */
package com.telrodex.shankephone.coffee.app;

public interface CoffeeMarker{

}
