/*
 * Asks the home service, found through ServiceLocator, to open points from a plain activity, then
 * reads the intent that activity started. The intent must target HomeActivity with the event-list
 * switch action and the clear-top flag, and the caller must be finishing.
 */
package com.telrodex.shankephone.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home provider found at /Home/service brings the home screen back to the front
 * with the action it is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceImplTest {

    @Test
    public void openPointsReturnsHomeWithEventListAction() {
        // A bare Activity serves as the caller, so its shadow records the start.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getHomeService(null).openPoints(caller);

        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.telrodex.shankephone.ACTION_SWITCH_ACTIVITY_EVENTLIST", next.getAction());
        // Tests only this flag bit, so other flags may be set too.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(caller.isFinishing());
    }
}
