package com.telrodex.shankephone.home.hce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrodex.framework.util.HexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The HCE single-journey ticket at the gate: the ticket HceTicketFragment downloaded is kept by
 * HceTicketManager, and HceTicketService answers the gate's SELECT, READ and UPDATE commands from it.
 */
@RunWith(RobolectricTestRunner.class)
public class HceTicketServiceTest {

    private static final String OTHER = "11111111111111111111111111111111111111111111111111111111";
    private static final String PUB = "22222222";
    private static final String ZERO = "33333333333333333333333333333333";
    private static final String ONE = "44444444444444444444444444444444";

    private String send(HceTicketService service, String apdu) {
        return HexUtils.bytesToHex(service.processCommandApdu(HexUtils.hexToBytes(apdu), null));
    }

    private void saveTicket() throws InterruptedException {
        final boolean[] saved = {false};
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
        for (int i = 0; i < 300 && !saved[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gateSelectsReadsAndRewritesTheTicket() throws Exception {
        saveTicket();
        HceTicketService service = Robolectric.setupService(HceTicketService.class);

        assertEquals("9000", send(service, "00A4040006000000210020"));
        assertEquals(OTHER + PUB + ZERO + ONE + "9000", send(service, "00B0000040"));
        assertEquals("9000", send(service, "00D6002014" + "55555555" + "66666666666666666666666666666666"));
        assertEquals("9000", send(service, "00D6003014" + "77777777" + "88888888888888888888888888888888"));
        assertEquals(OTHER + "77777777" + "66666666666666666666666666666666" + "88888888888888888888888888888888" + "9000",
                send(service, "00B0000040"));
    }

    @Test
    public void unknownBlockAndMissingTicketAreRefused() throws Exception {
        HceTicketService service = Robolectric.setupService(HceTicketService.class);
        assertEquals("6A82", send(service, "00B0000040"));
        assertEquals("6A82", send(service, "00D6002014" + "55555555" + "66666666666666666666666666666666"));

        saveTicket();
        assertEquals("6B00", send(service, "00D6004014" + "55555555" + "66666666666666666666666666666666"));
        assertEquals("6A82", send(service, "00A4040006000000210021"));
    }
}
