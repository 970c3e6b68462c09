/*
 * Holds a refund record's creation time, refundState, auditState and auditBz as strings, read-only
 * through getters and filled reflectively because nothing here assigns them.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

/**
 * One refund record of a mall order.
 */
public class OrderRefundBean {
    private String createTime;
    private String refundState;
    private String auditState;
    private String auditBz;

    public String getCreateTime() {
        return createTime;
    }

    public String getRefundState() {
        return refundState;
    }

    public String getAuditState() {
        return auditState;
    }

    public String getAuditBz() {
        return auditBz;
    }
}
