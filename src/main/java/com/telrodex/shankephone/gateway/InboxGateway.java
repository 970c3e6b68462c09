/*
 * Callback wrappers for the inbox message service. Each method builds a request and gets the
 * Observable from InboxService. It subscribes with a consumer that passes the reply to
 * notifyCallback and an error consumer from exceptionConsumer, then registers the Disposable with
 * addDisposable from GatewayClient. No retryWhen is applied, so a failed request goes straight to
 * the error consumer.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.inbox.DeleteInboxMessageRq;
import com.telrodex.shankephone.gateway.model.inbox.DeleteInboxMessageRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageListRq;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageListRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRq;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRs;
import com.telrodex.shankephone.gateway.model.inbox.UpdateMessageStatusRq;
import com.telrodex.shankephone.gateway.model.inbox.UpdateMessageStatusRs;

import java.util.List;

/**
 * 消息相关接口
 */
public class InboxGateway extends GatewayClient {

    /**
     * The context is only forwarded to GatewayClient; this class keeps no fields of its own.
     */
    public InboxGateway(Context context) {
        super(context);
    }

    /**
     * 删除消息
     * @param messageIds 消息id数组
     * @param callback 回调
     */
    public void deleteMessages(List<String> messageIds, final HttpCallback<DeleteInboxMessageRs> callback){
        DeleteInboxMessageRq rq = new DeleteInboxMessageRq();
        // The list is handed over as received; null or empty lists are not checked here.
        rq.setMessageIdList(messageIds);
        addDisposable(InboxService.deleteInboxMessage(rq).subscribe(new io.reactivex.functions.Consumer<DeleteInboxMessageRs>() {
            @Override
            public void accept(DeleteInboxMessageRs rs) throws Exception {
                notifyCallback(callback, rs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 查询未读消息数
     */
    public void getUnreadCount(final HttpCallback<GetMessageUnreadCntRs> callback){
        // The request is a fresh GetMessageUnreadCntRq with no fields set by this class.
        addDisposable(InboxService.fetchUnreadCount(new GetMessageUnreadCntRq()).subscribe(new io.reactivex.functions.Consumer<GetMessageUnreadCntRs>() {
            @Override
            public void accept(GetMessageUnreadCntRs rs) throws Exception {
                notifyCallback(callback, rs);
            }
        }, exceptionConsumer(callback)));
    }

    /**
     * 获取消息列表
     */
    public void getMessageList(int pageNum, int pageSize, final HttpCallback<GetMessageListRs> callback){
        // Page number and size go into PageInfo unchecked; zero or negative values are not
        // rejected here.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNum);
        pageInfo.setPageSize(pageSize);

        GetMessageListRq rq = new GetMessageListRq();
        rq.setPageInfo(pageInfo);

        addDisposable(InboxService.fetchMessageList(rq).subscribe(new io.reactivex.functions.Consumer<GetMessageListRs>() {
            @Override
            public void accept(GetMessageListRs rs) throws Exception {
                notifyCallback(callback, rs);
            }
        }, exceptionConsumer(callback)));
    }
    /**
     * 更新消息状态
     * @param messageIds 消息id数组
     */
    public void updateMessageStatus(List<String> messageIds, final HttpCallback<UpdateMessageStatusRs> callback){
        UpdateMessageStatusRq rq = new UpdateMessageStatusRq();
        // Same request shape as deleteMessages but sent to the updateMessageStatus route; only the
        // id list is set, with no target status chosen by this method.
        rq.setMessageIdList(messageIds);
        addDisposable(InboxService.updateMessageStatus(rq).subscribe(new io.reactivex.functions.Consumer<UpdateMessageStatusRs>() {
            @Override
            public void accept(UpdateMessageStatusRs rs) throws Exception {
                notifyCallback(callback, rs);
            }
        }, exceptionConsumer(callback)));
    }
}
