package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A bus or metro leg of a route: the expandable row whose child is a {@link Lv1BusPath}.
 */
public class Lv0BusPath extends Lv0Item implements MultiItemEntity {

    CssSchemeBusStep step;

    public CssSchemeBusStep getStep() {
        return step;
    }

    public void setStep(CssSchemeBusStep step) {
        this.step = step;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getLevel() {
        return 3;
    }

    @Override
    public String toString() {
        return "Lv0BusPath{" +
                "step=" + step +
                '}';
    }
}
