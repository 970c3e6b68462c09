/*
 * Opens the red-pack web page by its ARouter path as a logged-in user and plays its share task
 * through to a coin toast. It then asks the event provider for the task's coins again and expects
 * a refusal message. setUp starts the stub server, points ARouter's static context at the test
 * application and logs in; tearDown stops the server.
 */
package com.telrodex.shankephone.home.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.SelectionCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.event.model.GetFinishedTaskCoinRs;
import com.telrodex.shankephone.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The red-pack page's share task, once shared, receives the task's coins through
 * the event provider; the provider refuses a second receipt of the same task.
 */
@RunWith(RobolectricTestRunner.class)
public class RedpackHtmlActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        HomeTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void sharedTaskReceivesItsCoinsOnce() throws Exception {
        // The event and share URL are the same page; the event goes in whole as a serializable
        // extra, and its URL also goes in separately as event_url.
        Event event = new Event();
        event.setEventUrl("https://events.example/share.html");
        event.setShareUrl("https://events.example/share.html");
        // Clears the starts queued by login, so the await after navigation gets the red-pack
        // page's intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login started
        }
        // Navigating with the application as context puts the start in the application's shadow,
        // where the next line reads it.
        ARouter.getInstance().build("/other/RedpackHtmlActivity").withSerializable("event", event)
                .withString("event_url", event.getEventUrl()).navigation(app);
        Intent intent = HomeTestSupport.await(() -> shadowOf(app).getNextStartedActivity());
        RedpackHtmlActivity page = Robolectric.buildActivity(RedpackHtmlActivity.class, intent).setup().get();
        // The page's script asks for the share task; the user picks a channel on the share board.
        page.onClickMission("5");
        // Calls the share-board listener directly with the WeChat channel, the step a user's pick
        // on the board would take.
        page.shareSheetListener.onShare(ShareBoardPopup.SHARE_WECHAT);
        // The expected toast is two string resources around the coin count: with 20 coins it reads
        // task_coin text, then 20, then task_coin2 text. The await polls until the latest toast
        // equals it.
        final String earned = page.getString(R.string.fm_baopin_task_coin) + "20" + page.getString(R.string.fm_baopin_task_coin2);
        HomeTestSupport.await(() -> earned.equals(ShadowToast.getTextOfLatestToast()));

        // Collects whichever callback answers, so the assertion can wait for it outside the
        // callback.
        final LinkedBlockingQueue<String> refused = new LinkedBlockingQueue<>();
        // Calls the provider directly for a second receipt of the task with the logged-in phone,
        // so the duplicate check is tested in the provider rather than on the page.
        ServiceLocator.getEventService(null).receiveFinishedTaskCoin(app, "4401", "040309m3fenxianghuodong", "1", HomeTestSupport.PHONE, 0,
                new SelectionCallback<GetFinishedTaskCoinRs>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSelect(GetFinishedTaskCoinRs result) {
                        // A success queues this text, which lacks the expected phrase and so fails
                        // the check.
                        refused.add("received again");
                    }

                    @Override
                    public void onMessage(String code, String message) {
                        // String.valueOf turns a null message into the text null, so the queue,
                        // which rejects null, still gets an entry.
                        refused.add(String.valueOf(message));
                    }
                });
        // peek leaves the answer in the queue and returns null until one is queued, which is what
        // await is handed to poll.
        assertTrue(HomeTestSupport.await(refused::peek).contains("already received"));
    }
}
