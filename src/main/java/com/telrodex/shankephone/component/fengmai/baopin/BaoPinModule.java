/*
 * An empty public class with no fields or methods.
 */
package com.telrodex.shankephone.component.fengmai.baopin;

public class BaoPinModule {

}
