/*
 * Response carrying the promotion events for a GetAdEventListRq; toString uses the list's own
 * string form and prints null when no list was set.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.event.model.Event;

import java.util.List;

/**
 * 获取某位置的促销活动列表
 */
public class GetAdEventListRs extends Response {
    public List<Event> dataList;


    @Override
    public String toString() {
        return "GetAdEventListRs{" +
                "dataList=" + dataList +
                '}';
    }
}
