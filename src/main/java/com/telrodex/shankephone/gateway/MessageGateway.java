/*
 * Forwards the unread-message count to InboxGateway through the untyped callback adapter, which
 * calls no start or finish hook.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.shankephone.gateway.GatewayCallbacks.GatewayCallback;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRs;

/**
 * Inbox count of the legacy home screen, answered through GatewayCallback.
 */
public class MessageGateway {
    private final InboxGateway inboxGateway;

    public MessageGateway(Context context) {
        inboxGateway = new InboxGateway(context);
    }

    public void getMessageUnreadCount(GatewayCallback callback) {
        // Success hands the callback a plain Response that must be cast to GetMessageUnreadCntRs;
        // an expired session arrives as onAutoLoginFailed.
        inboxGateway.getUnreadCount(GatewayCallbacks.<GetMessageUnreadCntRs>wrap(callback));
    }
}
