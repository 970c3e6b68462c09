/*
 * Gives the component one shared UserInfoDataSource that forwards fetchUserInfo to the remote data
 * source supplied on the first getInstance call, passing the phone, device id and callback through
 * without checks or caching.
 */
package com.telrodex.shankephone.component.fengmai.service;

import android.support.annotation.NonNull;

import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.remote.datasource.UserInfoDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.UserInfoRemoteDataSource;

public class UserInfoService implements UserInfoDataSource {

    private static final Object lock = new Object();
    private static UserInfoService instance;

    private final UserInfoRemoteDataSource remote;

    private UserInfoService(UserInfoRemoteDataSource remote) {
        this.remote = remote;
    }

    /**
     * Returns the existing instance whenever one exists, so a different remote passed later has no
     * effect; the class-level synchronization prevents two services from being built concurrently.
     */
    public static synchronized UserInfoService getInstance(UserInfoRemoteDataSource remote) {
        if (instance == null) {
            synchronized (lock) {
                instance = new UserInfoService(remote);
            }
        }
        return instance;
    }

    @Override
    public void fetchUserInfo(@NonNull String phone, @NonNull String deviceId, Callback2<UserInfoVO> callback) {
        remote.fetchUserInfo(phone, deviceId, callback);
    }
}
