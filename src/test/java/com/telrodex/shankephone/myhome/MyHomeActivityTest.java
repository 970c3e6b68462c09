/*
 * Logs in, opens the standalone "my" screen through its ARouter path, and taps its coin tile. It
 * then checks that the exchange details list one income record of 100 and show 100 as the record
 * number. setUp points ARouter's static context at this test's Application and drains the activity
 * starts the login made. After that, later polls of started activities see only starts the test
 * causes.
 */
package com.telrodex.shankephone.myhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.event.RecordSetInCom;
import com.telrodex.shankephone.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.server.StubServer;

/**
 * On the "my" screen of its own, its coin tile opens the exchange details, which
 * list the user's coin income and its balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // The field is static, so it is set on null; routed starts then land on this Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        HomeTestSupport.logIn();
        // Each call takes one queued start off, so the loop ends when none are left.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login started
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void coinTileOpensTheExchangeDetails() throws Exception {
        ARouter.getInstance().build("/order/MyHomeActivity").navigation(app);
        // Waits until the routed start is recorded, then builds the screen from that intent.
        Intent intent = HomeTestSupport.await(() -> shadowOf(app).getNextStartedActivity());
        MyHomeActivity my = Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
        // A pause before the tap, since taps close to a previous one can fall inside the app's
        // fast-click window.
        Thread.sleep(600);
        my.findViewById(R.id.rl_garnonix_detail).performClick();
        Intent details = HomeTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Discards other starts, including ones without a component, until the details screen.
            // It returns null when none is queued yet.
            while (next != null && !IntertwinedDetailsActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });

        final IntertwinedDetailsActivity records = Robolectric.buildActivity(IntertwinedDetailsActivity.class, details).setup().get();
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) records.findViewById(R.id.recycler_view)).getAdapter();
        // The list fills after the server answers, so the test waits for exactly one record.
        HomeTestSupport.await(() -> adapter.getData().size() == 1);
        assertEquals("100", ((RecordSetInCom) adapter.getData().get(0)).recordSet.currencyNum);
        HomeTestSupport.await(() -> "100".equals(((TextView) records.findViewById(R.id.tv_recordNum)).getText().toString()));
    }
}
