/*
 * Request model for a paged history query: a phone number, an inOut type string and paging info.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 闪客贝历史
 */
public class GetGarnonixCurrencyHistoryRq extends Request {

    public String msisdn;       // 电话号码
    public String inOut;        // 获取类型
    public PageInfo pageInfo;

    @Override
    public String toString() {
        // A null string field prints as 'null' inside the quotes, while pageInfo prints through
        // its own toString.
        return "GetGarnonixCurrencyHistoryRq{" +
                "msisdn='" + msisdn + '\'' +
                ", inOut='" + inOut + '\'' +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
