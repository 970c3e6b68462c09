/*
 * Paged query request for the service centre, with the same four fields as GetTabServiceListRq: a
 * PageInfo plus wallet, OS and service-name strings.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 服务中心 查询 请求参数
 */
public class SearchServiceListRq extends Request {

    /**
     * Null until set, and in that case toString prints pageInfo=null.
     */
    private PageInfo pageInfo;
    private String walletId;
    private String osName;
    private String serviceName;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Unlike the other requests, this toString uses brackets and no quotes, so a null walletId and
     * the text "null" both print as walletId=null.
     */
    @Override
    public String toString() {
        return "SearchServiceListRq [pageInfo=" + pageInfo + ", walletId=" + walletId + ", osName=" + osName + ", serviceName="+serviceName+"]";
    }
}
