/*
 * Forum calls for the rest of the app: each static method turns its request object into a body
 * with the inherited toRequestBody, posts it through the single Retrofit proxy of the nested
 * BbsApi interface, and composes the answer with the inherited base transformer. The methods share
 * only that static proxy and keep no state of their own between calls. Each returns the Observable
 * without subscribing to it, so the caller's subscription is what sends the POST and receives the
 * typed response.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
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
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 论坛接口 (forum), under /gateway/s6/corpay/ci/bbs.
 */
public class BbsService extends MobileGatewayApi {

    /**
     * Created once, when the class is first initialized, from the retrofit instance
     * MobileGatewayApi holds at that moment; the superclass is initialized first, so its static
     * setup has already run. It is assigned nowhere else here, so every wrapper below shares this
     * one proxy.
     */
    private static BbsApi api = retrofit.create(BbsApi.class);

    /**
     * The request object is turned into a body at once, when this method runs, while the POST
     * waits for a subscriber; every wrapper below follows this pattern and differs only in its
     * endpoint and its request and response types.
     */
    public static Observable<GetForumListRs> getForumList(GetForumListRq rq) {
        return api.getForumList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetTopicListRs> getTopicList(GetTopicListRq rq) {
        return api.getTopicList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetPostListRs> getPostList(GetPostListRq rq) {
        return api.getPostList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Writes such as adding topics and posts, setting statuses or editing the user take exactly
     * the same path as the reads; the shown code treats none of them differently.
     */
    public static Observable<AddTopicRs> addTopic(AddTopicRq rq) {
        return api.addTopic(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<AddPostRs> addPost(AddPostRq rq) {
        return api.addPost(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<SetTopicStatusRs> setTopicStatus(SetTopicStatusRq rq) {
        return api.setTopicStatus(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * The response type is spelled SetPostStautsRs both here and in BbsApi.setPostStatus, so the
     * two signatures must change together.
     */
    public static Observable<SetPostStautsRs> setPostStatus(SetPostStatusRq rq) {
        return api.setPostStatus(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetBbsUserInfoRs> getBbsUserInfo(GetBbsUserInfoRq rq) {
        return api.getBbsUserInfo(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<EditBbsUserRs> editBbsUser(EditBbsUserRq rq) {
        return api.editBbsUser(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<RequestRegistrationRs> requestRegistration(RequestRegistrationRq rq) {
        return api.requestRegistration(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<RequestLoginClientRs> requestLoginClient(RequestLoginClientRq rq) {
        return api.requestLoginClient(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetMyTopicListRs> getMyTopicList(GetMyTopicListRq rq) {
        return api.getMyTopicList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    public static Observable<GetMyReplyTopicListRs> getMyReplyTopicList(GetMyReplyTopicListRq rq) {
        return api.getMyReplyTopicList(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * Retrofit implements this interface from its annotations. Each method is a POST whose path
     * begins with a slash, so Retrofit keeps only the scheme and host of the base URL and replaces
     * its path with this one. Adding an endpoint needs a method here and a matching static wrapper
     * above.
     */
    public interface BbsApi {
        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/getForumList")
        Observable<GetForumListRs> getForumList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/getTopicList")
        Observable<GetTopicListRs> getTopicList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/getPostList")
        Observable<GetPostListRs> getPostList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/addTopic")
        Observable<AddTopicRs> addTopic(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/addPost")
        Observable<AddPostRs> addPost(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/setTopicStatus")
        Observable<SetTopicStatusRs> setTopicStatus(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/setPostStatus")
        Observable<SetPostStautsRs> setPostStatus(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/getBbsUserInfo")
        Observable<GetBbsUserInfoRs> getBbsUserInfo(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/editBbsUser")
        Observable<EditBbsUserRs> editBbsUser(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/requestRegistration")
        Observable<RequestRegistrationRs> requestRegistration(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/requestLoginClient")
        Observable<RequestLoginClientRs> requestLoginClient(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/getMyTopicList")
        Observable<GetMyTopicListRs> getMyTopicList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=UTF-8"})
        @POST("/gateway/s6/corpay/ci/bbs/getMyReplyTopicList")
        Observable<GetMyReplyTopicListRs> getMyReplyTopicList(@Body RequestBody body);
    }
}
