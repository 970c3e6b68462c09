/*
 * Callback reporting a new integer position.
 */
package com.telrodex.shankephone.component.xmly.listener;

public interface PositionListener {
    void onPositionChanged(int position);
}
