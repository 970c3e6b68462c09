package com.telrodex.shankephone.component.ticket.gateway.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A notice from event/getNoticeList. Closing it saves it with LitePal, so it is not shown again.
 */
public class Affiche extends DataSupport implements Serializable {

    private int afficheId;
    public String title;

    public int getAfficheId() {
        return afficheId;
    }

    public void setAfficheId(int afficheId) {
        this.afficheId = afficheId;
    }

    @Override
    public String toString() {
        return "Affiche{" +
                "afficheId=" + afficheId +
                ", title='" + title + '\'' +
                '}';
    }
}
