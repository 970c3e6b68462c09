/*
 * Runs its own HttpServer on a free local port instead of StubServer and points the xmly.server
 * system property at it. The first test navigates by ARouter path, polls for the started intent
 * and builds MainActivity from it. It then waits for the guess list and checks that only the free
 * album is listed. Finally it switches tabs and checks that MineFragment is the only visible
 * BaseFragment. The second test saves one play record through ChannelStore and expects one row on
 * the records tab.
 */
package com.telrodex.shankephone.component.xmly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sun.net.httpserver.HttpServer;
import com.telrodex.framework.app.MApplication;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.db.ChannelStore;
import com.telrodex.shankephone.component.xmly.ui.fragment.BaseFragment;
import com.telrodex.shankephone.component.xmly.ui.fragment.MineFragment;
import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The audio home (/xmly/MainActivity, opened from the discovery tab): the featured tab offers the
 * free albums the content server guesses for the user, and the second tab shows the play records.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back when the property
        // is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xmly/", exchange -> {
            // Only the guess_like path returns albums: one free album and one with isPaid true.
            // Every other path under /xmly/ gets an empty JSON object.
            String answer = exchange.getRequestURI().getPath().endsWith("/albums/guess_like")
                    ? "{\"albumList\":[{\"id\":5,\"albumTitle\":\"Metro stories\"},"
                    + "{\"id\":6,\"albumTitle\":\"Paid stories\",\"isPaid\":true}]}"
                    : "{}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The property is cleared in tearDown so it does not carry over into later tests in the
        // same process.
        System.setProperty("xmly.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/xmly");
    }

    @After
    public void tearDown() {
        System.clearProperty("xmly.server");
        server.stop(0);
    }

    @Test
    public void theAudioHomeOffersFreeAlbumsAndSwitchesToRecords() throws Exception {
        ARouter.getInstance().build("/xmly/MainActivity").navigation(MApplication.getInstance());
        Intent started = null;
        // Navigation is not awaited, so the main looper is idled in a loop until the application
        // records a started activity, for up to about 5 seconds.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(MApplication.getInstance()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        RecyclerView guesses = (RecyclerView) activity.findViewById(R.id.rl_guess);
        for (int i = 0; i < 100 && guesses.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lly_guess).getVisibility());
        // Two albums are served but only one row is expected: the album with isPaid true is left
        // out.
        assertEquals(1, guesses.getChildCount());
        assertEquals("Metro stories", ((TextView) guesses.getChildAt(0).findViewById(R.id.tv_album_name)).getText().toString());

        activity.findViewById(R.id.btn_mine_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                // For every BaseFragment, being visible must match being the MineFragment: that
                // one is shown and all others are hidden.
                assertEquals(fragment instanceof MineFragment, !fragment.isHidden());
            }
        }
    }

    @Test
    public void aSinglePlayRecordIsListedOnTheRecordsTab() throws Exception {
        SpecialChannelBean record = new SpecialChannelBean();
        record.setSpecialId(1001L);
        record.setItemId(2001L);
        record.setSpecialName("城市夜话");
        // The record is saved before the activity is built, so the records tab can find it.
        ChannelStore.getInstance().saveAll(Collections.singletonList(record));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_mine_page).performClick();
        RecyclerView records = (RecyclerView) activity.findViewById(R.id.list);
        for (int i = 0; i < 100 && records.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(1, records.getChildCount());
    }
}
