/*
 * Places the shadowed AMap location client at a fixed city code and spot, runs one
 * startOnceLocation with a null listener, and expects the shadow's destroyed counter to rise by
 * exactly one.
 */
package com.telrodex.shankephone.componentservice.location;

import static org.junit.Assert.assertEquals;

import com.telrodex.testing.ShadowLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A single location: its client is done with, once the place is known. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class LocationManagerTest {

    @Test
    public void theOnceLocationsClientIsDestroyedWhenItHasLocated() {
        ShadowLocationClient.placeAt("020", 23.1270, 113.2650);
        // The counter is static and shared by every test in the JVM, so the check is relative to
        // its value before the call.
        int before = ShadowLocationClient.destroyed;
        LocationManager.getInstance().startOnceLocation(RuntimeEnvironment.getApplication(), null);
        assertEquals(before + 1, ShadowLocationClient.destroyed);
    }
}
