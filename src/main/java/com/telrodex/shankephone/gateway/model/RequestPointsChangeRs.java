/*
 * Response with one page of PointsInfo entries and a PageInfo for that page; toString nests each
 * entry's own string and prints null for a missing list.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.BaseResponse;

import java.util.List;

public class RequestPointsChangeRs extends BaseResponse {
    public List<PointsInfo> pointsList;
    public PageInfo pageInfo;

    @Override
    public String toString() {
        return "RequestPointsChangeRs{" +
                "pointsList=" + pointsList +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
