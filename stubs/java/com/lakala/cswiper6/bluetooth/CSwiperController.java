// Stand-in for the Lakala bracelet SDK's CSwiperController (com.lakala.cswiper6, a device SDK, not
// served on Maven Central). There is no bracelet on this machine: a connection attempt reports failure
// at once, no device is present, and talking to the card throws IllegalStateException.
package com.lakala.cswiper6.bluetooth;

import android.content.Context;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardSlot;

public class CSwiperController {

    /**
     * Failure reason given when no bracelet answers (1 would mean a dropped connection).
     */
    private static final int CONNECT_TIMEOUT = 2;

    /**
     * Why a swiped card could not be read; with no device none ever is.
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

    public void setConnectParams(String[] params) {
    }

    public void connectBLEBlueTooth(BluetoothConnectListener listener) {
        listener.isConnected(false, CONNECT_TIMEOUT);
    }

    public boolean isDevicePresent() {
        return false;
    }

    public DeviceInfo getDeviceInfo() {
        throw noDevice();
    }

    public byte[] powerOn(ICCardSlot slot) {
        throw noDevice();
    }

    public void powerOff(ICCardSlot slot) {
        throw noDevice();
    }

    public byte[] communication(ICCardSlot slot, byte[] apdu) {
        throw noDevice();
    }

    public void flushBalance() {
        throw noDevice();
    }

    public void disconnect() {
    }

    public void stopCSwiper() {
    }

    public void deleteCSwiper() {
    }

    private static IllegalStateException noDevice() {
        return new IllegalStateException("No bracelet connected");
    }
}
