/*
 * Follows the coffee entry from the app's home screen under Robolectric, with the stub server
 * running and a city code set. The home service, asked to open activities from a bare activity,
 * must start an Intent with the coffee switch action. Delivered to HomeActivity as a new intent,
 * this leads to CoffeeHomeActivity, whose dine-in button starts the store list. Tapping the first
 * of two stores starts the menu and saves that store's office code, checked against the shop name
 * the menu received.
 */
package com.telrodex.shankephone.coffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.goodslist.GoodsListActivity;
import com.telrodex.shankephone.coffee.home.CoffeeHomeActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.store.ShopActivity;
import com.telrodex.shankephone.component.ticket.TicketTestSupport;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.homepage.HomePageFragment;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.myhome.MyHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubs.server.StubServer;

/**
 * From the program's start: in a city with coffee shops the home provider sends
 * the user back to the home screen with the coffee action, the home screen opens the coffee home,
 * and a store picked there for dine-in opens its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CoffeeFromHomeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // The returned Application is the one whose started activities the test reads.
        app = TicketTestSupport.routerOnThisApp();
        BizApplication.getInstance().setCityCode("4401");
        // the home pages are process-wide singletons that a home screen of an earlier test holds
        for (Class<?> page : new Class<?>[]{HomePageFragment.class, MyHomeFragment.class}) {
            // Each static instance field is set to null, so no page kept from an earlier test is
            // reused.
            Field instance = page.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void homeScreenOpensTheCoffeeHomeAndAStoresMenu() throws Exception {
        // The home screen is built first so the back Intent can be handed to it through newIntent.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getHomeService(null).openActivities(from);
        Intent back = shadowOf(from).getNextStartedActivity();
        assertEquals("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_COFFEE", back.getAction());
        // Activities recorded so far are dropped so the loop below sees only what the home screen
        // starts.
        shadowOf(app).clearNextStartedActivities();

        home.newIntent(back);
        Intent coffee = null;
        // The home screen may start other activities first; the loop keeps taking the next one
        // until it is CoffeeHomeActivity or 100 passes of 20 ms end.
        for (int i = 0; i < 100 && (coffee == null || !CoffeeHomeActivity.class.getName().equals(coffee.getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            coffee = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(coffee);
        assertEquals(CoffeeHomeActivity.class.getName(), coffee.getComponent().getClassName());

        CoffeeHomeActivity coffeeHome = Robolectric.buildActivity(CoffeeHomeActivity.class, coffee).setup().get();
        coffeeHome.findViewById(R.id.btn_dine).performClick();
        Intent stores = null;
        for (int i = 0; i < 100 && stores == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            stores = shadowOf(coffeeHome).getNextStartedActivity();
        }
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, stores).setup().get();
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.recyclerview);
        // Two stores are expected from the server before the list is laid out and its first row
        // tapped.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent menu = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), menu.getComponent().getClassName());
        // The expected code follows the tapped row's shop name, GZ001 for one name and GZ002
        // otherwise, so the check holds whichever store the server lists first.
        assertEquals(menu.getStringExtra("coffee_shop_name").equals("公园前店") ? "GZ001" : "GZ002", SharedPrefsUtil.getString(app, "officeCode"));
    }
}
