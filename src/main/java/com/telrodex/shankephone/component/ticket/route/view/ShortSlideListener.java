/*
 * Callback for a drawer drag released before crossing the toggle threshold.
 */
package com.telrodex.shankephone.component.ticket.route.view;

public interface ShortSlideListener {

    void onShortSlide(float currentY);

}
