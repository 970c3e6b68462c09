/*
 * Response holding a list of TicketTransRecord and a PageInfo; toString prints the list through
 * each record's toString, so a full page gives one long log line.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.PageInfo;

import java.util.List;

public class RequestQueryTransRs extends Response {
	/**
	 * 交易记录列表
	 */
	public List<TicketTransRecord> ticketTransRecords;
	/**
	 * 分页信息
	 */
	public PageInfo pageInfo;

	@Override
	public String toString() {
		return "RequestQueryTransRs{" +
				"ticketTransRecords=" + ticketTransRecords +
				", pageInfo=" + pageInfo +
				'}';
	}
}
