/*
 * Single callback that reports whether loading is now in progress.
 */
package com.telrodex.shankephone.component.ticket.mvp;

/**
 * status changed callback
 */

public interface StatusCallback {
    public void onStatusChanged(boolean loading);
}
