/*
 * Response model for one page of history: a count, the RecordSet rows, paging info and a total
 * amount.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.PageInfo;

import java.util.List;

public class GetGarnonixCurrencyHistoryRs extends Response {

    /**
     * This count and totalNum are both Strings, so any numeric use of them needs parsing first.
     */
    public String recordNum;            // 结果集数量
    public List<RecordSet> recordSet;   // 结果集
    public PageInfo pageInfo;           // 分页信息
    public String totalNum;             //总的闪客贝金额

    @Override
    public String toString() {
        // recordSet renders through RecordSet.toString, so every row shows its three fields.
        return "GetGarnonixCurrencyHistoryRs{" +
                "recordNum='" + recordNum + '\'' +
                ", recordSet=" + recordSet +
                ", pageInfo=" + pageInfo +
                ", totalNum='" + totalNum + '\'' +
                '}';
    }
}
