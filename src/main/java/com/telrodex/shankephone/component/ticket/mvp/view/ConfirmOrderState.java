/*
 * Holds a mutable integer state next to two mode constants, 1 and 2.
 */
package com.telrodex.shankephone.component.ticket.mvp.view;

public class ConfirmOrderState {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    public int state;
}
