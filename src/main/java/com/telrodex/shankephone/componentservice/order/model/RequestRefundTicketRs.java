package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;

/**
 * 申请退票
 */
public class RequestRefundTicketRs extends Response {
}
