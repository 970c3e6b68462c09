/*
 * Each public method builds one request object from its arguments, takes the Observable from the
 * matching BbsService method and passes both to call. call subscribes and routes the answer or the
 * error to the screen's callback. Paged lists build their PageInfo with page, and int arguments
 * are turned into text with String.valueOf before they are sent.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.bbs.AddPostRq;
import com.telrodex.shankephone.gateway.model.bbs.AddPostRs;
import com.telrodex.shankephone.gateway.model.bbs.AddTopicRq;
import com.telrodex.shankephone.gateway.model.bbs.AddTopicRs;
import com.telrodex.shankephone.gateway.model.bbs.EditBbsUserRq;
import com.telrodex.shankephone.gateway.model.bbs.EditBbsUserRs;
import com.telrodex.shankephone.gateway.model.bbs.GetBbsUserInfoRq;
import com.telrodex.shankephone.gateway.model.bbs.GetBbsUserInfoRs;
import com.telrodex.shankephone.gateway.model.bbs.GetForumListRq;
import com.telrodex.shankephone.gateway.model.bbs.GetForumListRs;
import com.telrodex.shankephone.gateway.model.bbs.GetMyReplyTopicListRq;
import com.telrodex.shankephone.gateway.model.bbs.GetMyReplyTopicListRs;
import com.telrodex.shankephone.gateway.model.bbs.GetMyTopicListRq;
import com.telrodex.shankephone.gateway.model.bbs.GetMyTopicListRs;
import com.telrodex.shankephone.gateway.model.bbs.GetPostListRq;
import com.telrodex.shankephone.gateway.model.bbs.GetPostListRs;
import com.telrodex.shankephone.gateway.model.bbs.GetTopicListRq;
import com.telrodex.shankephone.gateway.model.bbs.GetTopicListRs;
import com.telrodex.shankephone.gateway.model.bbs.RequestLoginClientRq;
import com.telrodex.shankephone.gateway.model.bbs.RequestLoginClientRs;
import com.telrodex.shankephone.gateway.model.bbs.RequestRegistrationRq;
import com.telrodex.shankephone.gateway.model.bbs.RequestRegistrationRs;
import com.telrodex.shankephone.gateway.model.bbs.SetPostStatusRq;
import com.telrodex.shankephone.gateway.model.bbs.SetPostStautsRs;
import com.telrodex.shankephone.gateway.model.bbs.SetTopicStatusRq;
import com.telrodex.shankephone.gateway.model.bbs.SetTopicStatusRs;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * 论坛 (forum) calls of the bbs screens. Each answer reaches the screen's ApiCallback through
 * GatewayCallbacks.wrap.
 */
public class BbsGateway extends GatewayClient {

    public BbsGateway(Context context) {
        super(context);
    }

    /**
     * Subscribes at once, so the request starts when the public method is called; no subscribeOn
     * or observeOn is applied here, so it runs on whatever threads the Observable from BbsService
     * already uses.
     */
    private <T extends Response> void call(Observable<T> request, GatewayCallbacks.ApiCallback<T> callback) {
        // Wrapped once and shared by the success path and the error path, so both reach the same
        // callback.
        final HttpCallback<T> httpCallback = GatewayCallbacks.wrap(callback);
        // The subscription is handed to GatewayClient.addDisposable rather than kept here.
        addDisposable(request.subscribe(new Consumer<T>() {
            @Override
            public void accept(T response) throws Exception {
                notifyCallback(httpCallback, response);
            }
        }, exceptionConsumer(httpCallback)));
    }

    /**
     * Numbers are copied as given, with no check for zero or negative values; getTopicList,
     * getMyTopicList and getMyReplyTopicList assign the result to the pageInfo field, and
     * getPostList passes it through its setter.
     */
    private static PageInfo page(int pageNo, int pageSize) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNo);
        pageInfo.setPageSize(pageSize);
        return pageInfo;
    }

    public void getForumList(GatewayCallbacks.ApiCallback<GetForumListRs> callback) {
        // No field of the request is set here.
        call(BbsService.getForumList(new GetForumListRq()), callback);
    }

    public void getTopicList(int pageNo, int pageSize, int forumId, int topicType, GatewayCallbacks.ApiCallback<GetTopicListRs> callback) {
        GetTopicListRq rq = new GetTopicListRq();
        rq.pageInfo = page(pageNo, pageSize);
        // Sent as text: forumId 12 becomes "12", and topicType 0 becomes "0".
        rq.forumId = String.valueOf(forumId);
        rq.topicType = String.valueOf(topicType);
        call(BbsService.getTopicList(rq), callback);
    }

    public void getPostList(int pageNo, int pageSize, String topicId, String viewType, GatewayCallbacks.ApiCallback<GetPostListRs> callback) {
        GetPostListRq rq = new GetPostListRq();
        // GetPostListRq is filled through setters, unlike the other requests, which assign public
        // fields.
        rq.setPageInfo(page(pageNo, pageSize));
        rq.setTopicId(topicId);
        rq.setViewType(viewType);
        call(BbsService.getPostList(rq), callback);
    }

    public void addTopic(String forumId, String title, String content, GatewayCallbacks.ApiCallback<AddTopicRs> callback) {
        AddTopicRq rq = new AddTopicRq();
        // forumId arrives here as a String and is passed on unchanged, unlike getTopicList, which
        // takes an int.
        rq.forumId = forumId;
        rq.title = title;
        rq.content = content;
        call(BbsService.addTopic(rq), callback);
    }

    public void addPost(String topicId, String content, GatewayCallbacks.ApiCallback<AddPostRs> callback) {
        AddPostRq rq = new AddPostRq();
        rq.topicId = topicId;
        rq.content = content;
        call(BbsService.addPost(rq), callback);
    }

    public void setTopicStatus(int topicId, int status, GatewayCallbacks.ApiCallback<SetTopicStatusRs> callback) {
        SetTopicStatusRq rq = new SetTopicStatusRq();
        rq.topicId = String.valueOf(topicId);
        // Both values are sent as text; for example, topicId 7 and status 1 become "7" and "1".
        rq.status = String.valueOf(status);
        call(BbsService.setTopicStatus(rq), callback);
    }

    public void setPostStatus(int postId, GatewayCallbacks.ApiCallback<SetPostStautsRs> callback) {
        SetPostStatusRq rq = new SetPostStatusRq();
        // Only the post id is set; the call takes no status value.
        rq.postId = String.valueOf(postId);
        call(BbsService.setPostStatus(rq), callback);
    }

    public void getBbsUserInfo(GatewayCallbacks.ApiCallback<GetBbsUserInfoRs> callback) {
        call(BbsService.getBbsUserInfo(new GetBbsUserInfoRq()), callback);
    }

    public void editBbsUser(String nickName, String email, String sign, String spreadNum, GatewayCallbacks.ApiCallback<EditBbsUserRs> callback) {
        EditBbsUserRq rq = new EditBbsUserRq();
        // All four values go out as given, null included; nothing here fills in old values for
        // fields the caller leaves out.
        rq.nickName = nickName;
        rq.email = email;
        rq.sign = sign;
        rq.spreadNum = spreadNum;
        call(BbsService.editBbsUser(rq), callback);
    }

    public void requestRegistration(GatewayCallbacks.ApiCallback<RequestRegistrationRs> callback) {
        call(BbsService.requestRegistration(new RequestRegistrationRq()), callback);
    }

    public void requestLoginClient(String msisdn, GatewayCallbacks.ApiCallback<RequestLoginClientRs> callback) {
        RequestLoginClientRq rq = new RequestLoginClientRq();
        // msisdn is passed on unchanged, with no format check.
        rq.msisdn = msisdn;
        call(BbsService.requestLoginClient(rq), callback);
    }

    public void getMyTopicList(int pageNo, int pageSize, GatewayCallbacks.ApiCallback<GetMyTopicListRs> callback) {
        GetMyTopicListRq rq = new GetMyTopicListRq();
        rq.pageInfo = page(pageNo, pageSize);
        // Only the page is set; no argument here chooses whose topics come back.
        call(BbsService.getMyTopicList(rq), callback);
    }

    public void getMyReplyTopicList(int pageNo, int pageSize, GatewayCallbacks.ApiCallback<GetMyReplyTopicListRs> callback) {
        GetMyReplyTopicListRq rq = new GetMyReplyTopicListRq();
        rq.pageInfo = page(pageNo, pageSize);
        call(BbsService.getMyReplyTopicList(rq), callback);
    }
}
