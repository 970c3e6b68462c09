/*
 * Runs the inbox screens and InboxGateway against the stub server as a logged-in user. The first
 * test lists one unread message, opens it, and checks the row's new marker and the server's unread
 * count. The second uses the gateway alone to list, delete and list again. The third builds a
 * detail screen from a hand-made message. unreadCount and next turn the gateway's callbacks into
 * values by queueing each answer and waiting on the queue.
 */
package com.telrodex.shankephone.home.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.home.HomeTestSupport;
import com.telrodex.shankephone.gateway.InboxGateway;
import com.telrodex.shankephone.gateway.model.inbox.DeleteInboxMessageRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageListRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRs;
import com.telrodex.shankephone.gateway.model.inbox.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.server.StubServer;

/**
 * The logged-in user's inbox lists the server's messages; opening an unread one marks its
 * row and the server's copy read, and deleted messages leave the list and the unread count.
 * A message that ends in the prize link shows that link whole.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxListActivityTest {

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
    public void openingAnUnreadMessageMarksItRead() throws Exception {
        InboxListActivity list = Robolectric.buildActivity(InboxListActivity.class).setup().get();
        final RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        // The list fills asynchronously; the test waits for exactly the one message the later
        // steps open.
        HomeTestSupport.await(() -> adapter.getData().size() == 1);
        // Lets the RecyclerView lay out, so getChildAt(0) returns the row's view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = recycler.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_type_word_new).getVisibility());
        // The count comes from the server through the gateway, not from the screen.
        assertEquals(1, unreadCount());

        Thread.sleep(600);
        row.performClick();
        // The row click starts the message screen from the list activity, so that activity's
        // shadow holds the intent.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageEventActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the opened screen; the marker is checked only after this and a looper idle.
        Robolectric.buildActivity(MessageEventActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reads the first row again after the idle, where the new marker must now be gone.
        assertEquals(View.GONE, recycler.getChildAt(0).findViewById(R.id.msg_type_word_new).getVisibility());
        // The server count is awaited rather than read once, since the server side may finish
        // after the row changes.
        HomeTestSupport.await(() -> unreadCount() == 0);
    }

    @Test
    public void deletedMessagesLeaveTheListAndTheUnreadCount() throws Exception {
        InboxGateway gateway = new InboxGateway(RuntimeEnvironment.getApplication());
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // into makes the gateway callback put each answer on the queue; page 1 with size 10 asks
        // for the first page.
        gateway.getMessageList(1, 10, HomeTestSupport.into(answers));
        GetMessageListRs messages = (GetMessageListRs) next(answers);
        assertEquals(1, messages.messageList.size());

        // Deletes by the listed message's ID, passed as a one-element list.
        gateway.deleteMessages(Collections.singletonList(messages.messageList.get(0).getMessageId()), HomeTestSupport.into(answers));
        // Any reply of the delete response type passes; its content is not checked.
        assertTrue(next(answers) instanceof DeleteInboxMessageRs);
        gateway.getMessageList(1, 10, HomeTestSupport.into(answers));
        assertEquals(0, ((GetMessageListRs) next(answers)).messageList.size());
        // With the only message gone, the unread count is zero too.
        assertEquals(0, unreadCount());
    }

    @Test
    public void aMessageEndingInThePrizeLinkAndANewlineShowsTheLinkWhole() {
        Message message = new Message();
        message.setMsgType("2");
        message.setReadYn("Y");
        // The content ends with the link text followed by a newline.
        message.setMsgContent("恭喜获得抽奖机会，去抽奖>>\n");
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), InboxDetailActivity.class).putExtra("message", message);
        InboxDetailActivity detail = Robolectric.buildActivity(InboxDetailActivity.class, opened).setup().get();
        Spanned shown = (Spanned) ((TextView) detail.findViewById(R.id.messageContent)).getText();
        // Takes the first clickable span; the assertions need that span to cover the link.
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        // The trailing newline is not shown.
        assertEquals("恭喜获得抽奖机会，去抽奖>>", shown.toString());
        // The span covers the final five characters, the whole link text including both > signs.
        assertEquals("去抽奖>>", shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
    }

    /**
     * A fresh gateway asks the server on each call, so the value is the server's count at that
     * moment.
     */
    private static int unreadCount() throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new InboxGateway(RuntimeEnvironment.getApplication()).getUnreadCount(HomeTestSupport.<GetMessageUnreadCntRs>into(answers));
        return ((GetMessageUnreadCntRs) next(answers)).getUnreadCount();
    }

    /** The gateway's next answer: it comes on the main looper. */
    private static Object next(BlockingQueue<Object> answers) throws Exception {
        // Polls the queue until an answer appears and returns it.
        return HomeTestSupport.await(answers::poll);
    }
}
