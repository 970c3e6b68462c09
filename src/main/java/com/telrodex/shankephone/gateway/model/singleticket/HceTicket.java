/*
 * Record stored locally through LitePal's DataSupport, holding six strings and a long id. The
 * strings other, zero, one and pub are kept exactly as set, alongside logicCardNum and issueDate.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import org.litepal.crud.DataSupport;

public class HceTicket extends DataSupport {
    private String other;
    private String zero;
    private String one;
    private String pub;
    private String logicCardNum;
    /**
     * issueDate is kept as a string, so no date parsing or checking happens here.
     */
    private String issueDate;
    /**
     * LitePal treats a long field named id as the table's primary key and fills it in on save. It
     * therefore reads 0 for a record that has not been saved yet.
     */
    private long id;

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getZero() {
        return zero;
    }

    public void setZero(String zero) {
        this.zero = zero;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
