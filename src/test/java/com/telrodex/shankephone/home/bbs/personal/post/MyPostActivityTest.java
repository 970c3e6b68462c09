/*
 * Publishes a topic through BbsGateway and waits for the server's reply. It then opens the
 * my-posts page and polls its list until a TopicInfo with the same title appears. The publish has
 * to finish first, because the page can only list what the server already holds when it loads.
 */
package com.telrodex.shankephone.home.bbs.personal.post;

import android.content.Intent;
import android.widget.ListView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.bbs.AddTopicRs;
import com.telrodex.shankephone.gateway.model.bbs.TopicInfo;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.view.PullDownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/** My posts: a topic the user published is listed on the "my posts" page. */
@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        HomeTestSupport.logIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsTheUsersTopics() throws Exception {
        // The gateway callback fills this queue, so the test thread can see when the reply has
        // arrived.
        final LinkedBlockingQueue<Object> published = new LinkedBlockingQueue<>();
        new BbsGateway(RuntimeEnvironment.getApplication()).addTopic("1", "周末地铁出行攻略", "换乘请走B口出站更近",
                new GatewayCallbacks.ApiCallback<AddTopicRs>() {
                    @Override
                    public void onSuccess(AddTopicRs rs) {
                        published.add(rs);
                    }
                });
        // peek returns null until onSuccess has added the reply, so this waits for the publish to
        // finish.
        HomeTestSupport.await(published::peek);

        MyPostActivity page = Robolectric.buildActivity(MyPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPostActivity.class)).setup().get();
        // The posts list sits inside PullDownView, so its inner ListView is the one that gets
        // searched.
        final ListView topics = ((PullDownView) page.findViewById(R.id.lvPost)).getListView();
        HomeTestSupport.await(() -> {
            // The adapter is read again on every pass and checked for null, because it may not be
            // set yet when polling starts.
            for (int i = 0; topics.getAdapter() != null && i < topics.getAdapter().getCount(); i++) {
                Object item = topics.getAdapter().getItem(i);
                // Rows that are not TopicInfo are skipped; the match is on the exact title that
                // was published.
                if (item instanceof TopicInfo && "周末地铁出行攻略".equals(((TopicInfo) item).getTitle())) {
                    return true;
                }
            }
            return false;
        });
    }
}
