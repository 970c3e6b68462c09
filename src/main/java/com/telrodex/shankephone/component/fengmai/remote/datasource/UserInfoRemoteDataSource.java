/*
 * Fetches user info as a UserInfoPO through CallExecutor and hands the caller a UserInfoVO built
 * by UserInfoDataMapper, so callers never see the PO type. One process-wide instance keeps the
 * UserInfoApi passed to the first getInstance call.
 */
package com.telrodex.shankephone.component.fengmai.remote.datasource;

import android.support.annotation.NonNull;

import com.telrodex.shankephone.component.fengmai.data.mapper.UserInfoDataMapper;
import com.telrodex.shankephone.component.fengmai.data.po.user.UserInfoPO;
import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;
import com.telrodex.shankephone.component.fengmai.io.http.CallExecutor;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.network.api.UserInfoApi;

public class UserInfoRemoteDataSource implements UserInfoDataSource {

    private static volatile UserInfoRemoteDataSource instance;
    private static final Object lock = new Object();
    private final UserInfoApi api;

    private UserInfoRemoteDataSource(UserInfoApi api) {
        this.api = api;
    }

    /**
     * Later calls return the existing instance and ignore their api argument.
     */
    public static UserInfoRemoteDataSource getInstance(UserInfoApi api) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInfoRemoteDataSource(api);
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchUserInfo(@NonNull String userId, @NonNull String tel, final Callback2<UserInfoVO> callback) {
        CallExecutor.enqueue(api.getUserInfoByToken(userId, tel), new Callback2<UserInfoPO>() {
            @Override
            public void onSuccess(UserInfoPO po) {
                // A new mapper is created for each success, and the VO from transform goes
                // straight to the caller.
                callback.onSuccess(new UserInfoDataMapper().transform(po));
            }

            @Override
            public void onError(Throwable t) {
                // Errors skip mapping and reach the caller unchanged.
                callback.onError(t);
            }
        });
    }
}
