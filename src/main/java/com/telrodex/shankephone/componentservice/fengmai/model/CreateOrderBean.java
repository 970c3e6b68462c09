/*
 * Carries the fields of a created order as public mutable fields with no accessors, so any holder
 * can read or change them directly. timeout is the only int and defaults to 0, mallOrder nests a
 * PayOrder, and ifZero is kept as a string; toString prints them all on one line.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

public class CreateOrderBean {

    public String callBackUrl;
    public String partnerNo;
    public String payType;
    public String subject;
    public String body;
    public String merchantCert;
    public int timeout;
    public PayOrder mallOrder;
    public String ifZero;

    @Override
    public String toString() {
        return "CreateOrderBean{" +
                "callBackUrl='" + callBackUrl + '\'' +
                ", partnerNo='" + partnerNo + '\'' +
                ", payType='" + payType + '\'' +
                ", subject='" + subject + '\'' +
                ", body='" + body + '\'' +
                ", merchantCert='" + merchantCert + '\'' +
                ", timeout=" + timeout +
                ", mallOrder=" + mallOrder +
                ", ifZero='" + ifZero + '\'' +
                '}';
    }
}
