/*
 * One segment of a route, pairing a list of SkpRouteBusLineItem lines with an SkpRoutBusWalkItem
 * walk through getters and setters. Either part may be null, since nothing here requires a segment
 * to have both, and toString prints both through their own toString.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import java.io.Serializable;
import java.util.List;

/**
 * 公交路线段信息
 **/
public class SkpBusStep implements Serializable {
    private List<SkpRouteBusLineItem> busLineItemList;     // 公交段+地铁段包含的公交、地铁集合对象
    private SkpRoutBusWalkItem walk;    // 步行段包含的所有步行步骤集合对象

    public List<SkpRouteBusLineItem> getBusLineItemList() {
        return busLineItemList;
    }

    public void setBusLineItemList(List<SkpRouteBusLineItem> busLineItemList) {
        this.busLineItemList = busLineItemList;
    }

    public SkpRoutBusWalkItem getWalk() {
        return walk;
    }

    public void setWalk(SkpRoutBusWalkItem walk) {
        this.walk = walk;
    }

    @Override
    public String toString() {
        return "SkpBusStep{" +
                "busLineItemList=" + busLineItemList +
                ", walk=" + walk +
                '}';
    }
}
