package com.brinofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.iposdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The CMPay IPOS merchant-order demo: the signed order goes to the plug-in and its reply is shown;
 * the plug-in stand-in answers that the user closed it, so nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class MercOrderDemoActivityTest {

    @Test
    public void payShowsThePluginReplyAndEnablesPayAgain() {
        MercOrderDemoActivity activity = Robolectric.buildActivity(MercOrderDemoActivity.class).setup().get();
        Button pay = activity.findViewById(R.id.ipay);

        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String reply = ((TextView) activity.findViewById(R.id.callback)).getText().toString();
        assertTrue(reply, reply.contains("<INFO>"));
        assertEquals(true, pay.isEnabled());
    }
}
