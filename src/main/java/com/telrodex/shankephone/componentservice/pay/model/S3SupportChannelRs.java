/*
 * Response holding the partner's channels; list stays null if never populated, and toString prints
 * each entry.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class S3SupportChannelRs extends Response {
    public List<SupportChannel> list;

    @Override
    public String toString() {
        return "S3SupportChannelRs{" +
                "list=" + list +
                '}';
    }
}
