/*
 * Reply holding one int, buySinlgeTicketMaxNum. Because it is a primitive, it reads 0 when the
 * field is absent or never set.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

public class GetBuySinlgeTicketMaxNumRs extends Response {
    private int buySinlgeTicketMaxNum;

    public int getBuySinlgeTicketMaxNum() {
        return buySinlgeTicketMaxNum;
    }

    public void setBuySinlgeTicketMaxNum(int buySinlgeTicketMaxNum) {
        this.buySinlgeTicketMaxNum = buySinlgeTicketMaxNum;
    }
}
