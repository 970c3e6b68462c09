/*
 * Response model carrying a logical card number, content and issue date as private Strings with
 * getters and setters. RequestHceSjtRs declares the same three fields, and CheckHceDeviceChangedRs
 * adds a change flag to them.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Response;

public class GetMyHceSjtServiceRs extends Response {

    private String logicCardNum;
    private String sjtContent;
    private String issueDate;

    public String getLogicCardNum() {
        return logicCardNum;
    }

    /**
     * Setters here store the value as given, with no null or format check.
     */
    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public String getSjtContent() {
        return sjtContent;
    }

    public void setSjtContent(String sjtContent) {
        this.sjtContent = sjtContent;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    @Override
    public String toString() {
        return "GetMyHceSjtServiceRs{" +
                "logicCardNum='" + logicCardNum + '\'' +
                ", sjtContent='" + sjtContent + '\'' +
                ", issueDate='" + issueDate + '\'' +
                '}';
    }
}
