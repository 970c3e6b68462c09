/*
 * Static entry points for the inbox routes. Each method turns its request into a body with
 * toRequestBody and POSTs it through the Retrofit proxy for InboxApi. It applies
 * getBaseTransformer() from MobileGatewayApi and returns the Observable for InboxGateway to
 * subscribe to. All four routes share the /gateway/m9/skpmanager/ci/s6/inbox/ prefix.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.gateway.model.inbox.DeleteInboxMessageRq;
import com.telrodex.shankephone.gateway.model.inbox.DeleteInboxMessageRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageListRq;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageListRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRq;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRs;
import com.telrodex.shankephone.gateway.model.inbox.UpdateMessageStatusRq;
import com.telrodex.shankephone.gateway.model.inbox.UpdateMessageStatusRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 消息相关接口
 */
public class InboxService extends MobileGatewayApi {
    private static final String serviceName = "InboxGatewayService";

    /**
     * Created at class initialization from the inherited retrofit field; it is private, so inbox
     * requests from outside go through the static methods here.
     */
    private static InboxApi api = retrofit.create(InboxApi.class);

    /**
     * 删除消息
     */
    public static Observable<DeleteInboxMessageRs> deleteInboxMessage(DeleteInboxMessageRq rq) {
        // toRequestBody runs here, when the method is called, not when a subscriber arrives.
        return api.postDeleteInboxMessage(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 查询消息列表
     */
    public static Observable<GetMessageListRs> fetchMessageList(GetMessageListRq rq) {
        return api.postGetMessageList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 更新消息状态
     */
    public static Observable<UpdateMessageStatusRs> updateMessageStatus(UpdateMessageStatusRq rq) {
        return api.postUpdateMessageStatus(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 查询未读消息数
     */
    public static Observable<GetMessageUnreadCntRs> fetchUnreadCount(GetMessageUnreadCntRq rq) {
        // The Java name fetchUnreadCount maps to the getMessageUnreadCnt route through
        // postGetMessageUnreadCnt.
        return api.postGetMessageUnreadCnt(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Each method is named after the route it posts to, and all four declare the same JSON
     * content-type header.
     */
    public interface InboxApi {

        /**
         * 删除消息
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m9/skpmanager/ci/s6/inbox/deleteInboxMessage")
        Observable<DeleteInboxMessageRs> postDeleteInboxMessage(@Body RequestBody body);

        /**
         * 获取消息列表
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m9/skpmanager/ci/s6/inbox/getMessageList")
        Observable<GetMessageListRs> postGetMessageList(@Body RequestBody body);

        /**
         * 更新消息状态
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m9/skpmanager/ci/s6/inbox/updateMessageStatus")
        Observable<UpdateMessageStatusRs> postUpdateMessageStatus(@Body RequestBody body);

        /**
         * 获取未读消息数
         */
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/m9/skpmanager/ci/s6/inbox/getMessageUnreadCnt")
        Observable<GetMessageUnreadCntRs> postGetMessageUnreadCnt(@Body RequestBody body);
    }

}
