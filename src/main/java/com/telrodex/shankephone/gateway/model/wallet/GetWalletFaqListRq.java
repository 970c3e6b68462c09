/*
 * Request body for one page of a wallet's FAQ list: the wallet id picks the list and a PageInfo
 * picks the page.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

public class GetWalletFaqListRq extends Request {
    private String walletId;
    /**
     * Null when never set; this class supplies no default page.
     */
    private PageInfo pageInfo;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
