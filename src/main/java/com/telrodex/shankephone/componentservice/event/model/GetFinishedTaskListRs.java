/*
 * Response holding the finished-task list; toString relies on List.toString, which prints each
 * ActiveRecord through its own toString.
 */
package com.telrodex.shankephone.componentservice.event.model;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 查询已完成的任务列表
 */
public class GetFinishedTaskListRs extends Response {

    public List<ActiveRecord> activeRecordList;

    @Override
    public String toString() {
        return "GetFinishedTaskListRs{" +
                "activeRecordList=" + activeRecordList +
                '}';
    }
}
