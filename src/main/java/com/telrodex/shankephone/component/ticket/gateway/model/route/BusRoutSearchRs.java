/*
 * Reply to a bus route search, holding a taxi cost and a list of SkpBusPath results behind getters
 * and setters. The taxi cost is a float that reads 0.0 when never set, and the list stays null,
 * not empty, when no results were assigned.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.route;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class BusRoutSearchRs extends Response{
    private float taxiCost;    // 出租车费用
    private List<SkpBusPath> busPathList;  // 取乘公交路线结果集

    public float getTaxiCost() {
        return taxiCost;
    }

    public void setTaxiCost(float taxiCost) {
        this.taxiCost = taxiCost;
    }

    public List<SkpBusPath> getBusPathList() {
        return busPathList;
    }

    public void setBusPathList(List<SkpBusPath> busPathList) {
        this.busPathList = busPathList;
    }

    @Override
    public String toString() {
        return "BusRoutSearchRs{" +
                "taxiCost=" + taxiCost +
                ", busPathList=" + busPathList +
                '}';
    }
}
