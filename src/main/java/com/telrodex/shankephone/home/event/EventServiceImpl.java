package com.telrodex.shankephone.home.event;

import android.content.Context;
import android.support.annotation.z;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;

import java.util.List;

/**
 * ARouter hands out this class for the path /event/service.
 */
@Route(path = "/event/service")
public class EventServiceImpl implements IEventService {


    @Override
    public void init(Context context) {

    }

    @Override
    public void getEventList(@z Context context, @z int type, @z PayCallback<List<Event>> callback) {

        new EventQuery(context).queryEvents(type, callback);

    }
}
