// Stand-in for the Lakala bracelet SDK's CSwiperController (com.lakala.cswiper6, a device SDK, not
// served on Maven Central). It models the bracelets in Bluetooth range: with Bluetooth on, a connection
// to a valid Bluetooth address reaches the bracelet there, whose secure element is the transit card
// model of the OMAPI stand-in (org.simalliance.openmobileapi.SimCard), issued with a card number taken
// from the address and kept while the program runs. Once connected and powered on, the card answers
// the APDUs sent to it; without a link or power, talking to the card throws IllegalStateException.
package com.lakala.cswiper6.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.util.ISOUtils;

import org.simalliance.openmobileapi.SimCard;

import java.util.HashMap;
import java.util.Map;

public class CSwiperController {

    /**
     * Failure reasons: 1 a dropped connection, 2 no bracelet answered.
     */
    private static final int DISCONNECTED = 1;
    private static final int CONNECT_TIMEOUT = 2;

    /** The card of each bracelet reached so far, by Bluetooth address. */
    private static final Map<String, SimCard> BRACELETS = new HashMap<>();

    private String address;
    private SimCard card;
    private boolean powered;
    private BluetoothConnectListener connectListener;

    /**
     * Why a swiped card could not be read; a bracelet has no swipe, so none ever is.
     */
    public enum DecodeResult {
    }

    public interface CSwiperStateChangedListener {
        void onDevicePlugged();

        void onDeviceUnplugged();

        void onWaitingForDevice();

        void onDeviceConnected();

        void onWaitingForCardSwipe();

        void onWaitingForPinEnter();

        void onError(String message);

        void onInterrupted();

        void onTimeout();

        void onDecodeCompleted(String formatId, String ksn, String encTracks, int track1Length, int track2Length,
                int track3Length, String randomNumber, String maskedPan, String expiryDate, String cardHolderName);

        void onPinInputCompleted(String encPin, String ksn, int pinLength);

        void onDecodeError(DecodeResult decodeResult);

        void onDecodingStart();

        void onCardSwipeDetected();

        void onNoDeviceDetected();

        void onDeviceDisconnected();
    }

    public interface EmvControllerListener {
        void onRequestSelectApplication(EmvTransInfo transInfo) throws Exception;

        void onRequestTransferConfirm(EmvTransInfo transInfo) throws Exception;

        void onRequestPinEntry(EmvTransInfo transInfo) throws Exception;

        void onRequestOnline(EmvTransInfo transInfo) throws Exception;

        void onEmvFinished(boolean success, EmvTransInfo transInfo) throws Exception;

        void onFallback(EmvTransInfo transInfo) throws Exception;
    }

    public CSwiperController(Context context, CSwiperStateChangedListener stateListener,
            EmvControllerListener emvListener) {
    }

    /**
     * The parameters name the bracelet to reach, as "btaddr:" and its Bluetooth address.
     */
    public synchronized void setConnectParams(String[] params) {
        address = null;
        for (String param : params) {
            if (param.startsWith("btaddr:")) {
                address = param.substring("btaddr:".length()).toUpperCase();
            }
        }
    }

    public void connectBLEBlueTooth(BluetoothConnectListener listener) {
        synchronized (this) {
            connectListener = listener;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled() && address != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                synchronized (BRACELETS) {
                    if (!BRACELETS.containsKey(address)) {
                        BRACELETS.put(address, new SimCard(("31" + address.replace(":", "") + "00")));
                    }
                    card = BRACELETS.get(address);
                }
            }
        }
        listener.isConnected(card != null, card != null ? 0 : CONNECT_TIMEOUT);
    }

    public synchronized boolean isDevicePresent() {
        return card != null;
    }

    public synchronized DeviceInfo getDeviceInfo() {
        linked();
        return new DeviceInfo() {
            public String getFirmwareVersion() {
                return "1.0";
            }
        };
    }

    /**
     * Powers the secure element on and answers its ATR (direct convention, no interface bytes).
     */
    public synchronized byte[] powerOn(ICCardSlot slot) {
        linked();
        powered = true;
        return ISOUtils.hex2byte("3B00");
    }

    public synchronized void powerOff(ICCardSlot slot) {
        linked();
        powered = false;
    }

    public byte[] communication(ICCardSlot slot, byte[] apdu) {
        SimCard target;
        synchronized (this) {
            linked();
            if (!powered) {
                throw new IllegalStateException("Secure element not powered on");
            }
            target = card;
        }
        synchronized (target) {
            return ISOUtils.hex2byte(target.transmit(SimCard.TRANSIT, ISOUtils.hexString(apdu)));
        }
    }

    /**
     * Asks the bracelet to show its balance; the link must be up.
     */
    public synchronized void flushBalance() {
        linked();
    }

    /**
     * Drops the link; the outcome is reported to the connection listener as a dropped connection.
     */
    public void disconnect() {
        BluetoothConnectListener listener;
        synchronized (this) {
            listener = card != null ? connectListener : null;
            card = null;
            powered = false;
        }
        if (listener != null) {
            listener.isConnected(false, DISCONNECTED);
        }
    }

    public void stopCSwiper() {
    }

    public synchronized void deleteCSwiper() {
        card = null;
        powered = false;
    }

    private void linked() {
        if (card == null) {
            throw new IllegalStateException("No bracelet connected");
        }
    }
}
