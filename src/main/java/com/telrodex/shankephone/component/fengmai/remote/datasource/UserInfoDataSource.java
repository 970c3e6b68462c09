/*
 * Declares how user info for a user id and telephone is fetched, delivering a UserInfoVO or an
 * error through Callback2.
 */
package com.telrodex.shankephone.component.fengmai.remote.datasource;

import android.support.annotation.NonNull;

import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;

public interface UserInfoDataSource {

    void fetchUserInfo(@NonNull String userId, @NonNull String tel, Callback2<UserInfoVO> callback);

}
