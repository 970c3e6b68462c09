/*
 * List entry for a transfer within a route, wrapping one CssSchemeBusStep in a Lv0Item.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Lv0Transfer extends Lv0Item implements MultiItemEntity {



    CssSchemeBusStep step;

    public CssSchemeBusStep getStep() {
        return step;
    }

    public void setStep(CssSchemeBusStep step) {
        this.step = step;
    }

    /**
     * Reports 2 as both item type and level, which keeps transfer entries distinct from start (1),
     * bus path (4) and end (5) entries.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public String toString() {
        return "Lv0Transfer{" +
                "step=" + step +
                '}';
    }
}
