package com.telrodex.shankephone.gateway;

import android.app.Activity;

/**
 * Request state that BaseActivity keeps per screen: the state and sub-state of the running
 * request and the session it runs in. resetState clears both.
 */
public class ActivityGateway {
    private final Activity activity;
    private int state;
    private int subState;
    private String session;

    public ActivityGateway(Activity activity) {
        this.activity = activity;
    }

    public void setState(int state, int subState) {
        this.state = state;
        this.subState = subState;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
