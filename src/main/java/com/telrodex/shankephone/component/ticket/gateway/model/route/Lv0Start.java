/*
 * List entry for the start of a route, wrapping one CssSchemeBusStep in a Lv0Item.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Lv0Start extends Lv0Item implements MultiItemEntity {



    CssSchemeBusStep step;

    public CssSchemeBusStep getStep() {
        return step;
    }

    public void setStep(CssSchemeBusStep step) {
        this.step = step;
    }

    /**
     * Reports 1 as both item type and level, which keeps start entries distinct from transfer (2),
     * bus path (4) and end (5) entries.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public String toString() {
        return "Lv0Start{" +
                "step=" + step +
                '}';
    }
}
