/*
 * Each test builds a push message of one type and passes it in BlankActivity's intent. The open
 * helper runs only onCreate, asserts that the activity is finishing, and returns the next intent
 * it started, or null when it started none. The tests then check the target screen and the extras
 * copied from the push.
 */
package com.telrodex.shankephone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telrodex.shankephone.gateway.model.CssPushInboxMessage;
import com.telrodex.shankephone.gateway.model.inbox.Message;
import com.telrodex.shankephone.home.inbox.InboxDetailActivity;
import com.telrodex.shankephone.home.inbox.MessageEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push message opens its inbox detail ("01") or its event page ("02").
 */
@RunWith(RobolectricTestRunner.class)
public class BlankActivityTest {

    private Intent open(String type) {
        CssPushInboxMessage push = new CssPushInboxMessage();
        push.setMessageType(type);
        push.setMessageId("m1");
        push.setMessageTitle("Line 3 closed early");
        push.setUrl("http://127.0.0.1:8818/event.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class).putExtra("push_message", push);
        // Only create() is run, so both the routing and the finish must happen during onCreate.
        BlankActivity activity = Robolectric.buildActivity(BlankActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void inboxPushOpensUnreadMessageDetail() {
        Intent next = open("01");
        assertEquals(InboxDetailActivity.class.getName(), next.getComponent().getClassName());
        Message message = (Message) next.getSerializableExtra("message");
        assertEquals("Line 3 closed early", message.getMsgTitle());
        // The detail screen gets a Message built from the push that carries the push's title and
        // the unread flag "n".
        assertEquals("n", message.getReadYn());
    }

    @Test
    public void eventPushOpensEventPage() {
        Intent next = open("02");
        assertEquals(MessageEventActivity.class.getName(), next.getComponent().getClassName());
        // For type "02" the push's URL travels on as the message_eventUrl extra.
        assertEquals("http://127.0.0.1:8818/event.html", next.getStringExtra("message_eventUrl"));
    }

    @Test
    public void pushOfAnotherTypeOnlyCloses() {
        // Type "03", neither "01" nor "02", starts nothing, yet open still asserts that the
        // activity finished.
        assertNull(open("03"));
    }
}
