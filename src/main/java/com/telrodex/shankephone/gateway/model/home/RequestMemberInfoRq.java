/*
 * Request body for the member-info and rewards query, identified only by phoneNo, with
 * RequestMemberInfoRs as the reply.
 */
package com.telrodex.shankephone.gateway.model.home;

import com.telrodex.framework.http.model.BaseRequest;

/**
 * 查询会员信息及奖励接口参数定义
 */
public class RequestMemberInfoRq extends BaseRequest {
    public String phoneNo;         // 手机号码

    @Override
    public String toString() {
        return "RequestMemberInfoRq{" +
                "phoneNo='" + phoneNo + '\'' +
                '}';
    }
}
