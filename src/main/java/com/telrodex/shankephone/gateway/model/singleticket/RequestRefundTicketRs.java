package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

/**
 * 票退款申请接口，响应类
 */
public class RequestRefundTicketRs extends Response {
}
