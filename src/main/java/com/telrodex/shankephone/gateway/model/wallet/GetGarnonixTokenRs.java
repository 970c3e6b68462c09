package com.telrodex.shankephone.gateway.model.wallet;

/** Response of panchan/getPanchanToken: the pay component's model of the same answer, with its token. */
public class GetGarnonixTokenRs extends com.telrodex.shankephone.component.pay.gateway.model.GetGarnonixTokenRs {
}
