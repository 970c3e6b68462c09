/*
 * Request body for editing one item of the user's profile: a numeric type picks the item, a string
 * holds the new value, and a list of codes carries interests.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;
import java.util.List;

public class EditUserInfoRq extends Request {
    /**
     * An int, so it defaults to 0 when unset; no meaning is mapped to its values in this class.
     */
    private int editType;
    private String editValue;
    /**
     * Stored by reference as given; null when never set.
     */
    private List<String> interestCodeList;

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getEditValue() {
        return editValue;
    }

    public void setEditValue(String editValue) {
        this.editValue = editValue;
    }

    public List<String> getInterestCodeList() {
        return interestCodeList;
    }

    public void setInterestCodeList(List<String> interestCodeList) {
        this.interestCodeList = interestCodeList;
    }
}
