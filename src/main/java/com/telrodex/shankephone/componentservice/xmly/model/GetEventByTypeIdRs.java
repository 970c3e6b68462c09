/*
 * Response holding an EventInfo list in result; toString delegates to the list, printing null when
 * it is unset.
 */
package com.telrodex.shankephone.componentservice.xmly.model;

import com.telrodex.framework.http.model.BaseResponse;
import com.telrodex.shankephone.componentservice.home.model.EventInfo;

import java.util.List;

public class GetEventByTypeIdRs extends BaseResponse {
    public List<EventInfo> result;

    @Override
    public String toString() {
        return "GetEventByTypeIdRs{" +
                "result=" + result +
                '}';
    }
}
