/*
 * Declares a single request for the server time, whose result or error is delivered through
 * Callback2.
 */
package com.telrodex.shankephone.component.fengmai.remote.datasource;

import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.componentservice.fengmai.model.ServerTime;

public interface ServerTimeDataSource {

    void fetchServerTime(Callback2<ServerTime> callback);

}
