/*
 * Runs TransitChangSha against an in-memory SeConnection that answers the Changsha applet's
 * commands, then makes the applet unreachable. The checks cover the card number, a balance of 3000
 * read as 30.00, the pre-personalisation state, the status prefix and the merged record list. The
 * last checks cover the empty values the helper gives once the channel cannot be opened.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrodex.framework.util.HexUtils;
import com.telrodex.shankephone.home.card.seservice.SeConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The Changsha applet helper reads the card number, balance, state and records of the
 * transit applet over the SE channel, and gives nothing when the applet cannot be selected.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitChangShaTest {

    /** The transit applet on the secure element, as the OMAPI accessor reaches it. */
    private static class Applet implements SeConnection {
        /**
         * The test clears this to make openChannel fail for the final checks.
         */
        boolean installed = true;

        /**
         * Same 23-byte record layout as in the card reader test, with 9000 appended because
         * exchangeAPDU returns the string as it is.
         */
        static String record(int amount, String type, String date) {
            return "0000000000" + String.format("%08X", amount) + type + "000000000000" + date + "9000";
        }

        /**
         * Opening succeeds only for the Changsha AID while installed; otherwise the answer is
         * 6A82, file not found in ISO 7816.
         */
        public byte[] openChannel(String aid) {
            return HexUtils.hexToBytes(installed && aid.equals(TransitChangSha.AID_CHANGSHA) ? "9000" : "6A82");
        }

        public byte[] exchangeAPDU(String apdu) {
            // Any other command, including record numbers beyond those below, gets 6A83, so each
            // record read stops there.
            String out = "6A83";
            if (apdu.startsWith("00A4") || apdu.equals(TransitChangSha.APDU_VERIFY_PIN)) {
                out = "9000";
            } else if (apdu.equals(TransitChangSha.APDU_LOGIC_CARD_NUM)) {
                out = "000000000000000000000000" + "7300000000001234" + "00000000000000000000" + "9000";
            } else if (apdu.equals(TransitChangSha.APDU_BALANCE)) {
                // 0x0BB8 is 3000 fen, which getBalance gives as 30.00.
                out = "00000BB8" + "9000";
            } else if (apdu.equals(TransitChangSha.APDU_IS_PERSO)) {
                out = "00" + "9000";
            } else if (apdu.equals(TransitChangSha.APDU_APPLET_STATUS)) {
                out = "0000000018" + "9000";
            } else if (apdu.equals("00B201C417")) {
                // Two ride records under P2 C4 and one top-up under D4; the second ride has amount
                // 0.
                out = record(200, "09", "20261201083000");
            } else if (apdu.equals("00B202C417")) {
                out = record(0, "06", "20261202083000");
            } else if (apdu.equals("00B201D417")) {
                out = record(5000, "02", "20261203090000");
            }
            return HexUtils.hexToBytes(out);
        }

        public void closeChannel() {
        }

        public void openConnection(ConnectionListener listener) {
        }

        public void closeConnection() {
        }

        /**
         * The connection calls do nothing and always report connected, so only openChannel decides
         * whether the applet is reachable.
         */
        public boolean isConnected() {
            return true;
        }
    }

    @Test
    public void readsTheAppletAndItsRecordsNewestFirst() {
        Applet applet = new Applet();
        TransitChangSha transit = new TransitChangSha(RuntimeEnvironment.getApplication(), TransitChangSha.AID_CHANGSHA, applet);

        ChangShaService card = transit.getCardNumberAndBalance();
        assertEquals("7300000000001234", card.getLogicCardNum());
        assertEquals(3000, card.getBalance());
        assertEquals("30.00", transit.getBalance());
        assertEquals(TransitChangSha.STATE_PRE_PERSO, transit.getPersoState());
        // Only the first five characters of the status string are compared.
        assertEquals(TransitChangSha.STATUS_NORMAL, transit.getAppletStatus().substring(0, 5));

        // the zero-amount ride is left out; the top-up of 3 December comes first
        ArrayList<TransactionRecord> all = transit.getAllTransactionList();
        // Three records are served and the zero-amount ride is dropped, leaving two, newest first.
        assertEquals(2, all.size());
        assertEquals("02", all.get(0).getType());
        assertEquals("50.00", all.get(0).getAmount());
        // Dates come back reformatted from their 14 digits, so 20261201083000 becomes 2026-12-01
        // 08:30:00.
        assertEquals("2026-12-01 08:30:00", all.get(1).getDate());
        // The top-up list keeps the amount in fen as an integer, 5000 for 50.00.
        assertEquals(5000, transit.getTopUpList().get(0).getAmountInteger());

        // From here openChannel answers 6A82, and each reading gives its empty value: null,
        // INVALID_BALANCE or "".
        applet.installed = false;
        assertNull(transit.getCardNumberAndBalance());
        assertEquals(TransitChangSha.INVALID_BALANCE, transit.getBalanceInt());
        assertEquals("", transit.getPersoState());
    }
}
