/*
 * Match result holding a string record count and a list of ResultSet entries, both null until
 * filled.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.BaseResponse;

import java.util.List;

public class MatchConditionRs extends BaseResponse {
	public String recordNum;
	public List<ResultSet> resultSet;

	public MatchConditionRs() {
	}

	@Override
	public String toString() {
		return "MatchConditionRs{" +
				"recordNum='" + recordNum + '\'' +
				", resultSet=" + resultSet +
				'}';
	}
}
