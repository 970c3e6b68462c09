/*
 * Response model with the same three private String fields as GetMyHceSjtServiceRs: logical card
 * number, content and issue date, each with a plain getter and setter.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Response;

public class RequestHceSjtRs extends Response {

    private String logicCardNum;
    private String sjtContent;
    private String issueDate;


    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    /**
     * Returns the stored text unchanged; content is not decoded or validated in this class.
     */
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
        // All three values print in single quotes, so unset ones show as 'null'.
        return "RequestHceSjtRs{" +
                "logicCardNum='" + logicCardNum + '\'' +
                ", sjtContent='" + sjtContent + '\'' +
                ", issueDate='" + issueDate + '\'' +
                '}';
    }
}
