/*
 * Logs in by SMS before each test and opens a forum's DiscussionActivity with a title, forum id 1
 * and the non-admin flag "N". The first test drives publishing and replying through the activities
 * the forum records as started, builds each one itself and hands results back with receiveResult.
 * The second test checks that a tab whose page is made only after a publish result still lists
 * topics. awaitTopics polls the find helper, a depth-first search of the view tree, through
 * HomeTestSupport.await.
 */
package com.telrodex.shankephone.home.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.bbs.TopicInfo;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.home.bbs.discussion.DiscussionActivity;
import com.telrodex.shankephone.home.bbs.discussion.post.PublishTopicActivity;
import com.telrodex.shankephone.home.bbs.discussion.post.TopicDetailActivity;
import com.telrodex.shankephone.home.bbs.view.TabViewItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * In a forum the user publishes a topic, which the forum's topic list then shows, and
 * replies to it on the topic's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // Each test starts from a completed SMS login, so the app holds the gateway token before
        // the forum opens.
        HomeTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void publishesATopicAndRepliesToIt() throws Exception {
        final DiscussionActivity discussion = openForum();
        // The forum's first page shows before the user writes, so its answer cannot land after the refresh's.
        final ListView topics = awaitTopics(discussion.findViewById(R.id.pager));
        // The menu action starts the editor for a result. Robolectric only records that start, so
        // the test builds PublishTopicActivity itself from the recorded intent.
        discussion.onMenuClicked(null);
        ShadowActivity.IntentForResult publish = shadowOf(discussion).getNextStartedActivityForResult();
        assertEquals(PublishTopicActivity.class.getName(), publish.intent.getComponent().getClassName());
        PublishTopicActivity editor = Robolectric.buildActivity(PublishTopicActivity.class, publish.intent).setup().get();
        // Title and content need five characters each; a shorter title is refused before any request.
        ((EditText) editor.findViewById(R.id.editTitle)).setText("出行");
        ((EditText) editor.findViewById(R.id.editContent)).setText("换乘请走B口出站更近");
        editor.onMenuClicked(null);
        // The two-character title must bring up the title-length toast and leave the editor open.
        assertEquals(editor.getString(R.string.posted_content_title_length_invalidate), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.editTitle)).setText("周末地铁出行攻略");
        editor.onMenuClicked(null);
        // With a valid title the publish request goes to the stub server, and await runs the main
        // looper until the editor finishes.
        HomeTestSupport.await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Results are not passed back by Robolectric, so RESULT_OK is handed to the forum by hand,
        // as when the editor returns.
        shadowOf(discussion).receiveResult(publish.intent, Activity.RESULT_OK, null);
        // await keeps polling while the lambda returns null and ends with the row index of the
        // TopicInfo whose title matches, for example 0 when the new topic heads the list.
        int row = HomeTestSupport.await(() -> {
            for (int i = 0; topics.getAdapter() != null && i < topics.getAdapter().getCount(); i++) {
                Object item = topics.getAdapter().getItem(i);
                if (item instanceof TopicInfo && "周末地铁出行攻略".equals(((TopicInfo) item).getTitle())) {
                    return i;
                }
            }
            return null;
        });

        shadowOf(topics).performItemClick(row);
        // A tapped topic opens its detail page for a result as well, so the test takes the intent
        // from the recorded for-result starts.
        Intent opened = shadowOf(discussion).getNextStartedActivityForResult().intent;
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, opened).setup().get();
        ((EditText) detail.findViewById(R.id.editContent)).setText("谢谢分享，很有用");
        detail.findViewById(R.id.btnSend).performClick();
        // The reply counts as sent once the latest toast reads the reply_success string.
        HomeTestSupport.await(() -> detail.getString(R.string.reply_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aTabFirstOpenedAfterAPublishListsItsTopics() throws Exception {
        DiscussionActivity discussion = openForum();
        awaitTopics(discussion.findViewById(R.id.pager));
        discussion.onMenuClicked(null);
        // Nothing is published here. Handing RESULT_OK back alone takes the forum down the same
        // path it takes after a publish.
        shadowOf(discussion).receiveResult(shadowOf(discussion).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The pager has not yet made the third tab's page.
        View tab = find(discussion.findViewById(R.id.indicator), v -> v instanceof TabViewItem);
        ((ViewGroup) tab.getParent()).getChildAt(2).performClick();
        // The tab items share one parent, and the click on its child at index 2 selects the third
        // tab, whose page only now gets made. FragmentPagerAdapter tags its pages
        // "android:switcher:<pager id>:<position>", which finds that page's fragment.
        awaitTopics(discussion.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView());
    }

    private static DiscussionActivity openForum() {
        Intent forum = new Intent(RuntimeEnvironment.getApplication(), DiscussionActivity.class)
                .putExtra("title", "乘车交流").putExtra("forumId", 1).putExtra("isForumAdminYN", "N");
        return Robolectric.buildActivity(DiscussionActivity.class, forum).setup().get();
    }

    /**
     * The lambda returns null until a ListView with an adapter exists under page, so await keeps
     * polling. The first list in depth-first order is the one returned.
     */
    private static ListView awaitTopics(View page) throws Exception {
        return HomeTestSupport.await(() -> {
            ListView list = (ListView) find(page, v -> v instanceof ListView);
            return list != null && list.getAdapter() != null ? list : null;
        });
    }

    /**
     * Pre-order and depth-first: the root is tested before its children, and children in index
     * order, so the first match in that order wins. Returns null when no view matches.
     */
    private static View find(View root, java.util.function.Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
