/*
 * List entry for a bus path, wrapping one CssSchemeBusStep; like the start, transfer and end
 * entries, it extends Lv0Item.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Lv1BusPath extends Lv0Item implements MultiItemEntity {



    CssSchemeBusStep step;

    public CssSchemeBusStep getStep() {
        return step;
    }

    public void setStep(CssSchemeBusStep step) {
        this.step = step;
    }

    /**
     * Reports 4 as both item type and level, which keeps these entries distinct from start (1),
     * transfer (2) and end (5) entries.
     */
    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getLevel() {
        return 4;
    }

    @Override
    public String toString() {
        return "Level0BusPath{" +
                "step=" + step +
                '}';
    }
}
