/*
 * Follows a bracelet from a Bluetooth LE scan to a read card. The test starts the connect service
 * that the home screen requests and opens the bracelet tab. It then feeds one scan result to the
 * adapter's shadow and lets the ten-second scan run out. After that it takes the connect screen
 * that was started, picks the only device on it, and waits on the detail screen until the card
 * number read from the bracelet appears.
 */
package com.telrodex.shankephone.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.fengmai.di.AppComponentHolder;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.home.card.bracelet.BraceletDetailActivity;
import com.telrodex.shankephone.home.card.bracelet.CssBraceletConnectService;
import com.telrodex.shankephone.home.card.bracelet.connect.ConnectBraceletLakalaActivity;
import com.telrodex.shankephone.home.ticket.STHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * The bracelet tab scans for bracelets over Bluetooth LE through its connect service, lists
 * the one that answered on the connect screen, and choosing it connects to the bracelet, reads its
 * card number and balance from its secure element and opens the bracelet's top-up screen with them.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletFindTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // The component holder is created before any screen is built that needs it.
        AppComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        // Granting the scan, connect and location permissions, and turning the adapter on, keeps
        // the Bluetooth paths from being refused in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aBraceletFoundByTheScanIsConnectedAndItsCardRead() throws Exception {
        final STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class).setup().get();
        // Started services are taken in order until the connect service's intent turns up, passing
        // over any others the home screen started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!service.getComponent().getClassName().equals(CssBraceletConnectService.class.getName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Robolectric does not run started services on its own, so the test creates the service
        // and delivers the command with the intent that was captured.
        Robolectric.buildService(CssBraceletConnectService.class, service).create().startCommand(0, 1);

        Service bracelet = new Service();
        bracelet.setServiceId("100007");
        // The test expects a tab click with service id 100007 to add an NfcBraceletFragment.
        home.onTabClicked(bracelet);
        // The main looper is idled so the fragment transaction runs before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        // The last NfcBraceletFragment in the manager is the one whose button gets clicked.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NfcBraceletFragment) {
                tab = fragment;
            }
        }
        tab.getView().findViewById(R.id.btnFindBracelet).performClick();
        // A registered LE scan callback shows that the click has started the scan, so a result can
        // now be delivered.
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
            }
        }));
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(device).setName("LKL-B1");
        // One device, with RSSI -50 and an empty scan record, is sent to the single callback; this
        // is the only bracelet the scan ever sees.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        // the scan ends after ten seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        // Activities started from home are drained until the connect screen appears; a null ends
        // the loop, and then the assertion below fails.
        Intent connect = shadowOf(home).getNextStartedActivity();
        while (connect != null && !connect.getComponent().getClassName().equals(ConnectBraceletLakalaActivity.class.getName())) {
            connect = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(connect);
        List<?> found = (List<?>) connect.getSerializableExtra("discoveredDevices");
        // The list passed in the extra must hold just the one device that answered.
        assertEquals(1, found.size());

        ConnectBraceletLakalaActivity screen = Robolectric.buildActivity(ConnectBraceletLakalaActivity.class, connect).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 chooses that device, which is expected to start the detail screen.
        list.performItemClick(null, 0, 0);
        Intent detail = BraceletTopUpTest.awaitStarted(BraceletDetailActivity.class);
        final TextView cardNumber = (TextView) Robolectric.buildActivity(BraceletDetailActivity.class, detail).setup().get()
                .findViewById(R.id.tv_cardnumber);
        // The test polls until the number read from the card is shown, because the connect and the
        // read finish asynchronously.
        assertTrue(RealCardTopUpTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return "3111223344556600".equals(cardNumber.getText().toString());
            }
        }));
    }
}
