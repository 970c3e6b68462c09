package com.telrodex.shankephone.component.fengmai.network.api;

import com.telrodex.shankephone.component.fengmai.data.po.user.UserInfoPO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The reply is parsed directly as UserInfoPO, not ApiResponse. Token is required. A null
 * accountName is simply left out of the form.
 */
public interface UserInfoApi {

    /**
     * 根据Token获取用户信息
     6.1用户信息
     接口URL：account/getUserInfoByToken.do
     接口功能：验证token有效，获取token对应用户信息
     请求方式：post
     接口参数：
     参数名	参数类型	是否必填	参数别名	参数英文说明
     token	String	是	用户凭证	userName
     accountName	String	否	账户	userId**/
    @FormUrlEncoded
    @POST("account/getUserInfoByToken.do")
    Call<UserInfoPO> getUserInfoByToken(
            @Field("accountName") String accountName,
            @Field("token") String token
    );

}
