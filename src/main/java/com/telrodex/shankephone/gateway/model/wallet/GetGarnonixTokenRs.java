package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

public class GetGarnonixTokenRs extends Response {
}
