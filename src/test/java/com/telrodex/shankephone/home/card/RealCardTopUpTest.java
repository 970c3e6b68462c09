/*
 * Presents a mock NFC tag to the ticket home activity and lets the TransitCard shadow answer every
 * IsoDep command from its static balance and record lists. The tests check the detail screen, the
 * parcelled history, order creation on the stub server and the final load. After the order is
 * paid, the NFC accessor loads it, and the shadow's balance must rise by the order's amount. The
 * static helpers for login, queue callbacks, polling and order lookup are also used by
 * RealCardOrderFragmentTest.
 */
package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRs;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.home.card.seservice.instance.NfcAccessor;
import com.telrodex.shankephone.home.ticket.STHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * A physical transit card held to the phone is read on the legacy main screen, its balance
 * counts up on the balance arc, its records
 * open in the history screen (through a parcel, as the system hands them), a top-up order is made on
 * the server, and once paid the server's load commands are written to the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealCardTopUpTest.TransitCard.class)
public class RealCardTopUpTest {

    /**
     * Phone number logged in through the stub server; RealCardOrderFragmentTest logs in with it
     * too.
     */
    static final String PHONE = "13800000093";
    /**
     * Card number the shadow embeds in its card-number answer; the screen and the created orders
     * are compared against it.
     */
    static final String CARD = "5100000012345678";

    /** A transit card on the reader: balance in fen, ride records (SFI 18) and top-up records (SFI 1A). */
    @Implements(IsoDep.class)
    public static class TransitCard extends ShadowIsoDep {
        /**
         * The card state is static so the test can read and reset it directly while the shadow
         * answers for the IsoDep instance; reset() restores it before each test.
         */
        static int balance;
        /**
         * Amount taken from the last 805000020B command and added to the balance by the following
         * 805200000B command.
         */
        static int pending;
        /**
         * Each entry is one record as hex without a status word; index 0 answers record number 1.
         */
        static List<String> rides = new ArrayList<>();
        static List<String> topUps = new ArrayList<>();

        /**
         * Restores a balance of 10000 fen, one ride and one top-up, so the history screen starts
         * with exactly two records.
         */
        static void reset() {
            balance = 10000;
            rides.clear();
            topUps.clear();
            rides.add(record(300, "09", "20261201083000"));
            topUps.add(record(5000, "02", "20261130120000"));
        }

        /**
         * Builds a 23-byte record: 5 zero bytes, the amount as 4 bytes, the type byte, 6 zero
         * bytes and the 7-byte date as digits. That is 10+8+2+12+14 = 46 hex digits, the 0x17
         * length the record reads ask for; record(300, ...) puts 0000012C as the amount.
         */
        static String record(int amount, String type, String date) {
            return "0000000000" + String.format("%08X", amount) + type + "000000000000" + date;
        }

        @Implementation
        protected byte[] transceive(byte[] apdu) {
            String c = HexUtils.bytesToHex(apdu).toUpperCase();
            // Any command not matched below gets 6D00.
            String out = "6D00";
            // Commands starting 00A4, the ISO 7816 SELECT, and the two fixed commands here just
            // succeed with 9000.
            if (c.startsWith("00A4") || c.equals("000820C09D001E") || c.equals("0020000003123456")) {
                out = "9000";
            } else if (c.equals("00B095001E")) {
                // The card number sits after 12 zero bytes and is followed by 10 zero bytes and
                // 9000.
                out = "000000000000000000000000" + CARD + "00000000000000000000" + "9000";
            } else if (c.equals("805C000204")) {
                // The balance goes out as 8 hex digits; 10000 fen gives 00002710, which the
                // balance arc shows as 100.00.
                out = String.format("%08X", balance) + "9000";
            } else if (c.equals("80CA000009")) {
                out = "01AABBCCDD000000009000";
            } else if (c.equals("00B202B830")) {
                out = "0000000018" + "9000";
            } else if (c.startsWith("00B2") && c.endsWith("17")) {
                List<String> file = c.endsWith("C417") ? rides : topUps;
                // Record number 1 maps to index 0, so 00B201C417 returns rides.get(0).
                int index = Integer.parseInt(c.substring(4, 6), 16) - 1;
                // A record number past the end of the list gets 6A83, which ends the reading of
                // that file.
                out = index < file.size() ? file.get(index) + "9000" : "6A83";
            } else if (c.startsWith("805000020B")) {
                // Characters 12 to 19 are the four data bytes after the first one; a 20-yuan order
                // stores pending = 2000.
                pending = Integer.parseInt(c.substring(12, 20), 16);
                out = String.format("%08X", balance) + "0001" + "0100" + "11223344" + "55667788" + "9000";
            } else if (c.startsWith("805200000B")) {
                // Loading applies the amount from the previous command, so the two commands must
                // come in that order; 10000 plus 2000 gives the 12000 the test expects.
                balance += pending;
                // The new top-up goes to the front, with its 14 date digits taken from the start
                // of the command's data.
                topUps.add(0, record(pending, "02", c.substring(10, 24)));
                out = "AABBCCDD" + "9000";
            }
            return HexUtils.hexToBytes(out);
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // Without this, the static card state would keep the balance and records left by an
        // earlier test.
        TransitCard.reset();
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        logIn(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        StubServer.setPaid(false);
        StubServer.stop();
    }

    /**
     * The SMS code must be sent first so the stub server can hand it back through lastSmsCode;
     * each step waits for its answer before the next one, and the phone number is then saved in
     * preferences.
     */
    static void logIn(String phone) throws Exception {
        LoginGatewayClient login = new LoginGatewayClient(RuntimeEnvironment.getApplication());
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        login.sendAuthCodeBySms(phone, "", "", errorCallback(answers));
        await(answers);
        login.loginWalletBySms(phone, StubServer.lastSmsCode(phone), "", "", "", "", errorCallback(answers));
        await(answers);
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "THIRD_RIGESTER_PHONENUMBER", phone);
    }

    /**
     * Queues each result so await can return it. A null success becomes "", because a
     * LinkedBlockingQueue rejects null elements, and an error becomes "error " plus its code.
     */
    static <T> ErrorCallback<T> errorCallback(final BlockingQueue<Object> answers) {
        return new ErrorCallback<T>() {
            public void onSuccess(T data) {
                answers.add(data == null ? "" : data);
            }

            public void onError(String errorCode, String errorMessage) {
                answers.add("error " + errorCode);
            }
        };
    }

    /**
     * Works like errorCallback, except that a failure queues the HttpResult itself.
     */
    static <T> HttpCallback<T> httpCallback(final BlockingQueue<Object> answers) {
        return new HttpCallback<T>() {
            public void onSuccess(T data) {
                answers.add(data == null ? "" : data);
            }

            public void onFailed(HttpResult result) {
                answers.add(result);
            }
        };
    }

    /**
     * Runs up to 100 rounds; each round runs the main looper's pending work and then waits 50 ms
     * for an answer, about five seconds in all. No answer fails the test.
     */
    static Object await(BlockingQueue<Object> answers) throws InterruptedException {
        Object answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(answer);
        return answer;
    }

    /**
     * Retries the check up to 100 times, 50 ms apart, idling the main looper each time, and
     * returns the last result; unlike the queue form it does not assert, so callers wrap it in
     * assertTrue.
     */
    static boolean await(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 100 && !check.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return check.call();
    }

    /** The top-up orders of a category, as the order lists ask for them. */
    static List<TopupRecord> topUpOrders(String category) throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new SpServiceGateway(RuntimeEnvironment.getApplication()).getTopupRecordList(category, 0, 10, 1, RealCardTopUpTest.<GetTopupRecordListRs>httpCallback(answers));
        return ((GetTopupRecordListRs) await(answers)).getTopupRecordList();
    }

    /**
     * Sends the activity an NFC TECH_DISCOVERED intent carrying a mock tag that offers ISO-DEP. It
     * then waits for a visible RealCardDetailFragment and returns null if none shows within the
     * wait.
     */
    static RealCardDetailFragment presentCard(ActivityController<STHomeActivity> controller) throws Exception {
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        final STHomeActivity activity = controller.get();
        // A one-element array lets the anonymous Callable store the fragment, since it can only
        // capture effectively final locals.
        final RealCardDetailFragment[] detail = {null};
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof RealCardDetailFragment && fragment.isVisible()) {
                        detail[0] = (RealCardDetailFragment) fragment;
                    }
                }
                return detail[0] != null;
            }
        });
        return detail[0];
    }

    @Test
    public void theBalanceArcCountsUpToTheCardsBalance() throws Exception {
        RealCardDetailFragment detail = presentCard(Robolectric.buildActivity(STHomeActivity.class).setup());
        final View arc = detail.getView().findViewById(R.id.balance_progress);
        final List<String> drawn = new ArrayList<>();
        // The canvas records every string drawn on it instead of painting, so the arc's labels can
        // be inspected.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // The arc counts up, so it is redrawn on each try until a frame shows 100.00, the
        // 10000-fen balance in yuan.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                drawn.clear();
                arc.draw(canvas);
                return drawn.contains("100.00");
            }
        }));
    }

    @Test
    public void aCardHeldToThePhoneShowsItsRecordsAndIsToppedUpOncePaid() throws Exception {
        ActivityController<STHomeActivity> controller = Robolectric.buildActivity(STHomeActivity.class).setup();
        RealCardDetailFragment detail = presentCard(controller);
        assertEquals(CARD, ((TextView) detail.getView().findViewById(R.id.tv_cardnumber)).getText().toString());

        // the records go to the history screen in the intent, which the system parcels
        detail.getView().findViewById(R.id.transit_view).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back puts the records through the same
        // serialization used between processes; setDataPosition(0) rewinds so reading starts at
        // the first byte written.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        TransactionHistActivity history = Robolectric.buildActivity(TransactionHistActivity.class, received).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows: the ride and the top-up that reset() puts on the card.
        assertEquals(2, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());

        // 20 yuan
        GridView amounts = (GridView) detail.getView().findViewById(R.id.gv_ticket_amount);
        // Position 1 of the amount grid is the 20-yuan choice, which its label confirms before it
        // is clicked.
        View twenty = amounts.getAdapter().getView(1, null, amounts);
        assertTrue(((TextView) twenty.findViewById(R.id.tv_number)).getText().toString().endsWith("20.00"));
        amounts.performItemClick(null, 1, 1);
        Thread.sleep(1100);
        detail.getView().findViewById(R.id.btnSubmit).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return topUpOrders("CSSTK").size() == 1;
            }
        }));
        TopupRecord order = topUpOrders("CSSTK").get(0);
        assertEquals(CARD, order.getLogicCardNum());
        // 20 yuan is 2000 fen; status 1 is what the order shows before payment, and 3 after the
        // load below.
        assertEquals(2000, order.getAmount());
        assertEquals("1", order.getOrderStatus());

        // billing: only a test pays
        StubServer.setPaid(true);
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new GatewayClient(RuntimeEnvironment.getApplication()).makePayment(order.getOrderNo(), "", "", httpCallback(answers));
        await(answers);
        // The listener's three outcomes go on the same queue as strings, so await returns
        // whichever comes first and the test requires the load to succeed.
        BizApplication.getInstance().getNfcAccessor().startToup(order.getOrderNo(), "", new NfcAccessor.OnNfcTopupListener() {
            public void onTopSuccess() {
                answers.add("loaded");
            }

            public void onSyncOrder() {
                answers.add("sync");
            }

            public void onTopFailed(int errorCode) {
                answers.add("failed");
            }
        });
        assertEquals("loaded", await(answers));
        assertEquals(12000, TransitCard.balance);
        assertEquals("3", topUpOrders("CSSTK").get(0).getOrderStatus());
    }

    @Test
    public void aCardIsToppedUpAgainAfterALookAtTheMapTab() throws Exception {
        ActivityController<STHomeActivity> controller = Robolectric.buildActivity(STHomeActivity.class).setup();
        // The tab click below takes a service with id 100008 as the map tab.
        Service map = new Service();
        map.setServiceId("100008");
        // Two rounds run on one activity, each presenting the card, picking 20 yuan and
        // submitting. The server must hold as many CSSTK orders as rounds done, so the second
        // order shows the card screen still works after the tab switch.
        for (int orders = 1; orders <= 2; orders++) {
            RealCardDetailFragment detail = presentCard(controller);
            ((GridView) detail.getView().findViewById(R.id.gv_ticket_amount)).performItemClick(null, 1, 1);
            Thread.sleep(1100);
            detail.getView().findViewById(R.id.btnSubmit).performClick();
            // Copied into a final local so the anonymous Callable can read it.
            final int made = orders;
            assertTrue(await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return topUpOrders("CSSTK").size() == made;
                }
            }));
            // the map tab detaches the card screen, which releases its requests
            controller.get().onTabClicked(map);
            // Runs what the tab switch posted to the main looper before the card is presented
            // again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
