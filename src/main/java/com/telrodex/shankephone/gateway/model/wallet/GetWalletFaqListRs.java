/*
 * Response carrying the FAQ entries in a public field with no accessors.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetWalletFaqListRs extends Response {
    public List<WalletFaq> faqList;
}
