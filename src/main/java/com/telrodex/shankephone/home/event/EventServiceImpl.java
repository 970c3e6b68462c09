/*
 * Provides IEventService under the ARouter path /event/service. init does nothing. Each
 * getEventList call builds a new EventQuery from the given context and hands it the type and
 * callback.
 */
package com.telrodex.shankephone.home.event;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;

import java.util.List;

@Route(path = "/event/service")
public class EventServiceImpl implements IEventService {


    @Override
    public void init(Context context) {

    }

    @Override
    public void getEventList(@NonNull Context context, @NonNull int type, @NonNull PayCallback<List<Event>> callback) {

        new EventQuery(context).queryEvents(type, callback);

    }
}
