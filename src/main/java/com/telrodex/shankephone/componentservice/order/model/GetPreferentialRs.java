/*
 * Discount response with one M3AmountInfo per result entry. It extends BaseResponse, pairing with
 * GetPreferentialRq.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.BaseResponse;

import java.util.List;

public class GetPreferentialRs extends BaseResponse {
	public List<M3AmountInfo> resultSet;

    public GetPreferentialRs() {
    }

    @Override
    public String toString() {
        return "GetPreferentialRs{" +
                "resultSet=" + resultSet +
                '}';
    }
}
