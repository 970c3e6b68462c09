/*
 * Response wrapping one TicketData; toString uses TicketData's own toString, which leaves out its
 * id, and prints null when no TicketData is set.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Response;

public class RequestGetQRCodeRs extends Response {
	public TicketData ticketData;

	@Override
	public String toString() {
		return "RequestGetQRCodeRs{" +
				"ticketData=" + ticketData +
				'}';
	}
}
