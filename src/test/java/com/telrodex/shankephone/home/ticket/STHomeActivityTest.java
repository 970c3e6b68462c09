/*
 * A Robolectric test registers TransitCard as the shadow for IsoDep, so an IsoDep the app opens on
 * a mock tag answers from a fixed table. It starts BaseActivity, calls goHome, checks that the
 * started screen is STHomeActivity, and builds that screen from the intent. It then delivers a
 * tech-discovered NFC intent carrying a mock ISO-DEP tag. The test polls the support fragment
 * manager for a visible RealCardDetailFragment and checks that the card number it shows is the one
 * TransitCard returns.
 */
package com.telrodex.shankephone.home.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telrodex.framework.util.HexUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.home.card.RealCardDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import stubs.server.StubServer;

/**
 * goHome() opens the legacy main screen, and a transit card held to the phone reaches
 * the physical-card top-up with its number read from the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = STHomeActivityTest.TransitCard.class)
public class STHomeActivityTest {

    /** A transit card on the reader: answers the selects and reads the screen sends. */
    @Implements(IsoDep.class)
    public static class TransitCard extends ShadowIsoDep {
        /**
         * Matches on the uppercase hex of each command, so the letter case bytesToHex produces
         * does not matter. One prefix and two exact commands have replies of their own; every
         * other command gets the final reply instead of an exception.
         */
        @Implementation
        protected byte[] transceive(byte[] apdu) {
            String command = HexUtils.bytesToHex(apdu).toUpperCase();
            if (command.startsWith("00A40000023F")) {
                return HexUtils.hexToBytes("9000");
            } else if (command.equals("00B095001E")) {
                // 12 bytes, then the 8-byte card number, then 10 more bytes.
                return HexUtils.hexToBytes("000000000000000000000000" + "5100000012345678" + "00000000000000000000" + "9000");
            } else if (command.equals("805C000204")) {
                return HexUtils.hexToBytes("00002710" + "9000");
            }
            return HexUtils.hexToBytes("6A82");
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void goHomeOpensTheLegacyHomeAndACardTagReachesTheTopUp() throws Exception {
        // Creating the activity is enough to call goHome; no further lifecycle steps run.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        screen.goHome();
        // Returns null if goHome started nothing, and the next line would then throw.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(STHomeActivity.class.getName(), home.getComponent().getClassName());

        ActivityController<STHomeActivity> controller = Robolectric.buildActivity(STHomeActivity.class, home).setup();
        STHomeActivity activity = controller.get();

        // The mock tag has id bytes 1 to 4 and one technology, ISO_DEP, with an empty extras
        // bundle. The technology and bundle arrays run in parallel, so each technology needs its
        // own bundle.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        // newIntent hands the NFC intent to the already running activity, as a tag scan would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));

        RealCardDetailFragment detail = null;
        // Up to 100 rounds of a 50 ms sleep and a looper idle, about 5 s in all. The sleep lets
        // work on other threads finish before the posted results run.
        for (int i = 0; i < 100 && detail == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // isVisible leaves out a fragment that is added but hidden or not yet attached to
                // a view.
                if (fragment instanceof RealCardDetailFragment && fragment.isVisible()) {
                    detail = (RealCardDetailFragment) fragment;
                }
            }
        }
        assertTrue("the card detail (top-up) screen shows", detail != null);
        // The expected number is the 8 bytes placed in TransitCard's read reply, so a match shows
        // the screen took the number from the card.
        assertEquals("5100000012345678", ((TextView) detail.getView().findViewById(R.id.tv_cardnumber)).getText().toString());
    }
}
