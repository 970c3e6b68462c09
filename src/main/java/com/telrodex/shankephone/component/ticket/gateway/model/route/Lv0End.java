/*
 * List entry for the end of a route, wrapping one CssSchemeBusStep in a Lv0Item.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Lv0End extends Lv0Item implements MultiItemEntity {



    CssSchemeBusStep step;

    public CssSchemeBusStep getStep() {
        return step;
    }

    public void setStep(CssSchemeBusStep step) {
        this.step = step;
    }

    /**
     * Returns 5 for both item type and level, the same pairing of equal numbers that each shown
     * Lv0Item subclass uses.
     */
    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public int getLevel() {
        return 5;
    }

    @Override
    public String toString() {
        return "Lv0End{" +
                "step=" + step +
                '}';
    }
}
