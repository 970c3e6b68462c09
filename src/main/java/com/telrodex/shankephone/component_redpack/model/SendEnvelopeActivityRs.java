package com.telrodex.shankephone.component_redpack.model;

import com.telrodex.framework.http.model.Response;

/**
 * The gateway's answer to taking part in a red-packet activity.
 */
public class SendEnvelopeActivityRs extends Response {
}
