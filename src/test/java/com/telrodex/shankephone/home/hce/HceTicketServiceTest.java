/*
 * Checks the HCE ticket service against raw gate commands. saveTicket stores a known ticket
 * through HceTicketManager and pumps the main looper until it reports completion. send turns hex
 * command strings into bytes for processCommandApdu and the reply back into hex. One test writes
 * and rereads ticket blocks, one downloads a ticket through the legacy home's HCE tab and reads
 * it, and one checks refusals before and after a ticket is saved. The stub server runs for each
 * test.
 */
package com.telrodex.shankephone.home.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.pay.garnonix.PayTestSupport;
import com.telrodex.shankephone.home.ticket.STHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The HCE single-journey ticket: the legacy home's HCE tab downloads it, HceTicketManager
 * keeps it, and HceTicketService answers the gate's SELECT, READ and UPDATE commands from it.
 */
@RunWith(RobolectricTestRunner.class)
public class HceTicketServiceTest {

    /**
     * The four segments of the saved ticket, in order, each made of one repeated digit so a read
     * shows which segment sits where: 56, 8, 32 and 32 hex digits, 128 in all, that is 64 bytes.
     */
    private static final String OTHER = "11111111111111111111111111111111111111111111111111111111";
    private static final String PUB = "22222222";
    private static final String ZERO = "33333333333333333333333333333333";
    private static final String ONE = "44444444444444444444444444444444";

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Passes null for the extras bundle and returns the reply as hex, so tests compare text.
     */
    private String send(HceTicketService service, String apdu) {
        return HexUtils.bytesToHex(service.processCommandApdu(HexUtils.hexToBytes(apdu), null));
    }

    private void saveTicket() throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the enclosing loop
        // reads.
        final boolean[] saved = {false};
        // The ticket is the four segments joined in order; the other two arguments go to the
        // manager as given.
        new HceTicketManager(RuntimeEnvironment.getApplication()).saveTicket(OTHER + PUB + ZERO + ONE, "0001", "20261217",
                new HceTicketManager.TicketCallback() {
                    @Override
                    public void onFinished() {
                        saved[0] = true;
                    }

                    @Override
                    public void onTicketInfo(String logicCardNum, String issueDate) {
                    }
                });
        // Up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s; idling each round
        // lets a callback posted to the main thread run. The loop returns either way.
        for (int i = 0; i < 300 && !saved[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gateSelectsReadsAndRewritesTheTicket() throws Exception {
        saveTicket();
        // The service is set up after the save, so the ticket is stored before any command
        // arrives.
        HceTicketService service = Robolectric.setupService(HceTicketService.class);

        // Selects the service first, as a gate would, before any read or write.
        assertEquals("9000", send(service, "00A4040006000000210020"));
        // The first read returns all 64 saved bytes followed by the 9000 status word.
        assertEquals(OTHER + PUB + ZERO + ONE + "9000", send(service, "00B0000040"));
        assertEquals("9000", send(service, "00D6002014" + "55555555" + "66666666666666666666666666666666"));
        assertEquals("9000", send(service, "00D6003014" + "77777777" + "88888888888888888888888888888888"));
        // After both writes the PUB slot holds the second write's first eight digits, the ZERO
        // slot the first write's data and the ONE slot the second's. So each write replaces the
        // shared slot and one block of its own, while OTHER is untouched.
        assertEquals(OTHER + "77777777" + "66666666666666666666666666666666" + "88888888888888888888888888888888" + "9000",
                send(service, "00B0000040"));
    }

    @Test
    public void theLegacyHomesHceTabDownloadsATicketTheGateReads() throws Exception {
        // Sets up the app component holder on the application before the payment login and the
        // screens below.
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        PayTestSupport.logIn();
        MApplication.getInstance().setCityCode("4401");
        // Robolectric's package manager reports no HCE support unless told; this turns the feature
        // on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc.hce", true);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        // goHome starts the home screen, and the intent read from the shadow builds the
        // STHomeActivity.
        screen.goHome();
        final STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();

        // the city's service tabs load; the HCE tab opens its page for a user with no ticket yet
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        // Waits for a tab whose label equals the HCE ticket text, since tabs load with the city's
        // services; returning null means not yet.
        PayTestSupport.await(new Callable<View>() {
            public View call() {
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    if ("HCE单程票".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                        return tabs.getChildAt(i);
                    }
                }
                return null;
            }
        }).performClick();
        // Waits until an HceTicketFragment is present and visible, then returns its root view.
        final View page = PayTestSupport.await(new Callable<View>() {
            public View call() {
                for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof HceTicketFragment && fragment.isVisible()) {
                        return fragment.getView();
                    }
                }
                return null;
            }
        });

        // the downloaded ticket is kept, and the gate reads it after selecting the service
        ((CheckBox) page.findViewById(R.id.chk_user_tnc)).setChecked(true);
        page.findViewById(R.id.btnOk).performClick();
        // The OK button turning disabled is the signal the download finished and the ticket is
        // kept.
        PayTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !page.findViewById(R.id.btnOk).isEnabled();
            }
        });
        HceTicketService service = Robolectric.setupService(HceTicketService.class);
        assertEquals("9000", send(service, "00A4040006000000210020"));
        String read = send(service, "00B0000040");
        // 132 hex digits are 64 ticket bytes plus the two status bytes, whatever the downloaded
        // content is.
        assertEquals(132, read.length());
        assertTrue(read.endsWith("9000"));
    }

    @Test
    public void unknownBlockAndMissingTicketAreRefused() throws Exception {
        // Before saveTicket runs in this test, both read and update are refused with 6A82.
        HceTicketService service = Robolectric.setupService(HceTicketService.class);
        assertEquals("6A82", send(service, "00B0000040"));
        assertEquals("6A82", send(service, "00D6002014" + "55555555" + "66666666666666666666666666666666"));

        saveTicket();
        // With a ticket saved, an update at an offset other than the two the first test writes is
        // refused with 6B00.
        assertEquals("6B00", send(service, "00D6004014" + "55555555" + "66666666666666666666666666666666"));
        // A select that differs from the accepted one only in its last byte is refused with 6A82.
        assertEquals("6A82", send(service, "00A4040006000000210021"));
    }
}
