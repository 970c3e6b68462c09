/*
 * Supplies one process-wide ServerTimeDataSource that passes fetchServerTime straight to the
 * remote data source given on the first getInstance call, adding no caching or logic of its own.
 */
package com.telrodex.shankephone.component.fengmai.service;

import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.remote.datasource.ServerTimeDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.ServerTimeRemoteDataSource;
import com.telrodex.shankephone.componentservice.fengmai.model.ServerTime;

public class ServerTimeService implements ServerTimeDataSource {

    private static final Object lock = new Object();
    private static ServerTimeService instance;

    private final ServerTimeRemoteDataSource remote;

    private ServerTimeService(ServerTimeRemoteDataSource remote) {
        this.remote = remote;
    }

    /**
     * Only the first call's remote is kept; later calls return the existing instance and ignore
     * their argument, and the method-level synchronization stops two concurrent first calls from
     * each building one.
     */
    public static synchronized ServerTimeService getInstance(ServerTimeRemoteDataSource remote) {
        if (instance == null) {
            synchronized (lock) {
                instance = new ServerTimeService(remote);
            }
        }
        return instance;
    }

    @Override
    public void fetchServerTime(Callback2<ServerTime> callback) {
        remote.fetchServerTime(callback);
    }
}
