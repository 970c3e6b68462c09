/*
 * Plain holder that pairs an int ticket type code with its display name; toString prints both.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

public class TicketInfo {

    public int ticketType;//额外选项，比如乘客票、全价票

    public String ticketName;

    @Override
    public String toString() {
        return "TicketInfo{" +
                "ticketType=" + ticketType +
                ", ticketName='" + ticketName + '\'' +
                '}';
    }
}
