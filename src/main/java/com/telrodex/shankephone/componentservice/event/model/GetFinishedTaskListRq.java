/*
 * Request carrying the phone number whose finished tasks are listed; it extends Request, not the
 * BaseRequest used by the coin request.
 */
package com.telrodex.shankephone.componentservice.event.model;

import com.telrodex.framework.http.model.Request;

/**
 * 查询已完成的任务列表
 */
public class GetFinishedTaskListRq extends Request {

    public String msisdn;

    @Override
    public String toString() {
        return "GetFinishedTaskListRq{" +
                "msisdn='" + msisdn + '\'' +
                '}';
    }
}
