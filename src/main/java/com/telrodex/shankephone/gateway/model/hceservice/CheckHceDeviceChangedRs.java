/*
 * Response model whose four String values sit behind private fields with plain getters and
 * setters. It carries a change flag plus the same card number, content and issue date that the
 * other HceSjt responses return.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Response;

public class CheckHceDeviceChangedRs extends Response {

    /**
     * Held as a String, not a boolean, so callers compare its text; no accepted values are
     * enforced here.
     */
    private String isChanged;
    private String sjtContent;
    private String issueDate;
    private String logicCardNum;

    public String getIsChanged() {
        return isChanged;
    }

    public void setIsChanged(String isChanged) {
        this.isChanged = isChanged;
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

    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    @Override
    public String toString() {
        return "CheckHceDeviceChangedRs{" +
                "isChanged='" + isChanged + '\'' +
                ", sjtContent='" + sjtContent + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", logicCardNum='" + logicCardNum + '\'' +
                '}';
    }
}
