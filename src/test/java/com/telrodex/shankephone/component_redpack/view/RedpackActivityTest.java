/*
 * Opens the rain activity directly with the extras the red-packet provider passes and reads the
 * rest-count label. It then taps the first packet of the rain view until the activity finishes and
 * follows the intent it starts to the award-over page. setUp only repoints ARouter's static
 * context, because the hand-on to the next page goes through an ARouter route.
 */
package com.telrodex.shankephone.component_redpack.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.redpack.RedPacket;
import com.telrodex.shankephone.componentservice.redpack.RedPacketView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The red-packet rain, opened as the red-packet provider opens it, counts the packets
 * caught and hands on to the "all taken" page when none are left.
 */
@RunWith(RobolectricTestRunner.class)
public class RedpackActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    @Test
    public void catchingTheLastPacketOpensTheAllTakenPage() throws Exception {
        // The end time lies 600000 ms, ten minutes, after now and is formatted as a 14-digit
        // yyyyMMddHHmmss number, so the rain has not ended when it opens. It is passed both as a
        // long and as a string.
        String end = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA)
                .format(System.currentTimeMillis() + 600000);
        Intent intent = new Intent(app, RedpackActivity.class).putExtra("red_pack_restnum", 2)
                .putExtra("red_pack_endtime", Long.parseLong(end)).putExtra("officeName", "体育西路站")
                .putExtra("startTime", "20260101080000").putExtra("endTime", end);
        RedpackActivity rain = Robolectric.buildActivity(RedpackActivity.class, intent).setup().get();
        TextView rest = (TextView) rain.findViewById(R.id.redpack_rest_num);
        // With 2 packets left, the label must read exactly the redpack_rest_num format string
        // filled with 2.
        assertEquals(rain.getString(R.string.redpack_rest_num, 2), rest.getText().toString());

        RedPacketView view = (RedPacketView) rain.findViewById(R.id.redpack_rain_view);
        Field field = RedPacketView.class.getDeclaredField("packets");
        field.setAccessible(true);
        // The rain view's private packet list is read by reflection. Every tap below goes to the
        // first packet, one pixel inside its corner at (x + 1, y + 1).
        RedPacket packet = ((List<RedPacket>) field.get(view)).get(0);
        // Each tap catches the packet with its luck; a caught one counts down.
        for (int i = 0; i < 200 && !rain.isFinishing(); i++) {
            // At most 200 taps, each followed by a main-looper run so a catch, the count and any
            // finish take effect. The loop stops as soon as the activity is finishing.
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, packet.x + 1, packet.y + 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(rain.isFinishing());
        // the route passes ARouter's interceptors on their pool thread before it starts the page
        Intent over = null;
        // Polls up to 100 times at 50 ms, about five seconds, running the main looper each round
        // until an intent is recorded.
        for (int i = 0; i < 100 && over == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            over = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(RedpackAwardOverActivity.class.getName(), over.getComponent().getClassName());
        RedpackAwardOverActivity page = Robolectric.buildActivity(RedpackAwardOverActivity.class, over).setup().get();
        // The officeName extra given to the rain must reach the award-over page's office label
        // unchanged.
        assertEquals("体育西路站", ((TextView) page.findViewById(R.id.redpack_office_name)).getText().toString());
    }
}
