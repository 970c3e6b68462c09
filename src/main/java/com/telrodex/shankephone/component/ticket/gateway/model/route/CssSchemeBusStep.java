package com.telrodex.shankephone.component.ticket.gateway.model.route;

/**
 * A route segment as the route screen shows it: the server's {@link SkpBusStep} and whether it is
 * ridden (bus or metro) rather than walked.
 */
public class CssSchemeBusStep extends SkpBusStep {

    private boolean bus;

    public CssSchemeBusStep(SkpBusStep step) {
        setBusLineItemList(step.getBusLineItemList());
        setWalk(step.getWalk());
    }

    public boolean isBus() {
        return bus;
    }

    public void setBus(boolean bus) {
        this.bus = bus;
    }

    public boolean isWalk() {
        return !bus;
    }

    @Override
    public String toString() {
        return "CssSchemeBusStep{" +
                "bus=" + bus +
                ", " + super.toString() +
                '}';
    }
}
