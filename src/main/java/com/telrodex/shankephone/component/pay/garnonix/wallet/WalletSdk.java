/*
 * Records each opened wallet screen in one process-wide list. Before each add, entries whose
 * activity was collected or is finishing are dropped, so the list never keeps stale screens past
 * the next add.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the wallet screens that are open, weakly, so that a finished screen can still be freed.
 */
public class WalletSdk {
    private static final WalletSdk INSTANCE = new WalletSdk();

    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static WalletSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity open = it.next().get();
            // A null referent means the activity was garbage-collected. Removing through the
            // iterator avoids a ConcurrentModificationException during the loop.
            if (open == null || open.isFinishing()) {
                it.remove();
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }
}
