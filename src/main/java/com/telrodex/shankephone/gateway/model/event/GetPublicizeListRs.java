/*
 * Response model with a record count string and a list of Publicize entries.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetPublicizeListRs extends Response {
    public String recordNum;
    public List<Publicize> resultSet;

    @Override
    public String toString() {
        // Each entry prints through Publicize.toString, so all ten of its fields appear for every
        // item.
        return "GetPublicizeListRs{" +
                "recordNum='" + recordNum + '\'' +
                ", publicizeList=" + resultSet +
                '}';
    }
}
