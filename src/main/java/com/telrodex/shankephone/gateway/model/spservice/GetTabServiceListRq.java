/*
 * Paged request for the home tab's service list, made of a PageInfo plus wallet, OS and
 * service-name filters, each set before sending and read back through getters. Its fields match
 * SearchServiceListRq one for one, yet the two are kept as separate types.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

/**
 * 首页tab服务列表 查询 请求参数
 */
public class GetTabServiceListRq extends Request {

    private PageInfo pageInfo;
    private String walletId;
    /**
     * Each String field is null until set, and toString then prints it inside quotes, for example
     * walletId='null'.
     */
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

    @Override
    public String toString() {
        return "GetTabServiceListRq{" +
                "pageInfo=" + pageInfo +
                ", walletId='" + walletId + '\'' +
                ", osName='" + osName + '\'' +
                ", serviceName='" + serviceName + '\'' +
                '}';
    }
}
