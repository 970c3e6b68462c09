/*
 * Stores the post-pay ticket record and its key records in LitePal tables, with reads treating the
 * first row found as the current one. saveTicketData decides whether an incoming record replaces
 * the stored one by checking the stored expiry first and then comparing last-handle times. The two
 * BLE update methods load the stored ticket, change its gate fields and send it back through
 * saveTicketData. The writing methods are static synchronized, so their read-compare-replace steps
 * do not interleave with each other; the getters and clear methods are not synchronized.
 */
package com.telrodex.shankephone.db;

import android.support.annotation.NonNull;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.gateway.model.postpay.Key;
import com.telrodex.shankephone.gateway.model.postpay.TicketData;
import com.telrodex.shankephone.utils.DateUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 后付费数据库操作类
 */
public class PostPayDb {
    private static final String TAG = "PostPayDB";

    /**
     * Returns null when the table is empty; when several rows exist, only the first one returned
     * is used.
     */
    public static TicketData getTicketData() {
        LogUtils.debug(TAG, "getTicketData");
        TicketData ticketData = null;
        List<TicketData> ticketDataList = DataSupport.findAll(TicketData.class);
        if (ticketDataList != null && ticketDataList.size() > 0) {
            ticketData = ticketDataList.get(0);
            LogUtils.debug(TAG, "getTicketData size = " + ticketDataList.size());
        }
        return ticketData;
    }

    /**
     * Looks up the key whose keyidx column equals "002"; returns null when there is none.
     */
    public static Key getPubKey002() {
        LogUtils.debug(TAG, "getPubKeyData");
        Key key = null;
        List<Key> keyList = DataSupport.where("keyidx =? ", "002").find(Key.class);
        if (keyList != null && keyList.size() > 0) {
            key = keyList.get(0);
            LogUtils.debug(TAG, "getPubKeyData size = " + keyList.size());
        }
        return key;
    }

    /**
     * Same lookup as getPubKey002 but for keyidx "001".
     */
    public static Key getPubKey001() {
        LogUtils.debug(TAG, "getPubKeyData");
        Key key = null;
        List<Key> keyList = DataSupport.where("keyidx =? ", "001").find(Key.class);
        if (keyList != null && keyList.size() > 0) {
            key = keyList.get(0);
            LogUtils.debug(TAG, "getPubKeyData size = " + keyList.size());
        }
        return key;
    }

    /**
     * Replaces the whole key table by deleting and then saving, so keys missing from the new list
     * are dropped and an empty list leaves the table empty.
     */
    public static synchronized void saveKeys(@NonNull List<Key> keyList) {
        LogUtils.debug(TAG, "saveKey");
        DataSupport.deleteAll(Key.class);
        DataSupport.saveAll(keyList);
    }

    public static synchronized void saveTicketData(@NonNull TicketData onlineData) {
        LogUtils.debug(TAG, "saveTKData");
        TicketData localData = getTicketData();
        if (localData == null) {
            LogUtils.debug(TAG, "local is null save data");
            // With nothing stored, the argument itself is saved and no time checks are made.
            boolean result = onlineData.save();
            LogUtils.debug(TAG, "saveTKData result = " + result);
        } else {
            // A new TicketData is saved after deleteAll so that a row is inserted; the argument
            // may be the stored record itself, as in the BLE updates, and saving an already
            // persisted LitePal model would be treated as an update to its old row.
            TicketData insertData = copyTicketData(onlineData);
            // All three times are compact date-time strings parsed to milliseconds before
            // comparing.
            long localExpire = DateUtil.parseCompactDateTime(localData.getExpireTime());
            long onlineHandleTime = DateUtil.parseCompactDateTime(insertData.getLastHandleTime());
            long localHandleTime = DateUtil.parseCompactDateTime(localData.getLastHandleTime());
            // 本地数据已过期或在线数据更新时，用在线数据覆盖本地数据
            if (DateUtil.getCurrentMillis() > localExpire) {
                LogUtils.debug(TAG, "local data is expired");
                DataSupport.deleteAll(TicketData.class);
                boolean result = insertData.save();
                LogUtils.debug(TAG, "saveTKData result = " + result);
            } else if (onlineHandleTime > localHandleTime) {
                LogUtils.debug(TAG, "online data is newest");
                DataSupport.deleteAll(TicketData.class);
                boolean result = insertData.save();
                LogUtils.debug(TAG, "saveTKData result = " + result);
            } else {
                LogUtils.debug(TAG, "local data is newest");
            }
        }
    }

    /**
     * Clears keys and ticket together; unlike the save methods this is not synchronized.
     */
    public static void clearTicketAndKey(){
        LogUtils.debug(TAG, "clearTicketAndKey");
        DataSupport.deleteAll(Key.class);
        DataSupport.deleteAll(TicketData.class);
    }

    public static void clearTicketData() {
        LogUtils.debug(TAG, "clearTicketData");
        DataSupport.deleteAll(TicketData.class);
    }

    public static void clearKey() {
        LogUtils.debug(TAG, "clearKey");
        DataSupport.deleteAll(Key.class);
    }

    public static synchronized void updateBleEntry(String cardStatus, String lastStationCode, String hande_ble_time) {
        LogUtils.debug(TAG, "updateBLEEntry");
        TicketData ticketData = getTicketData();
        if (ticketData != null) {
            ticketData.setCardStatus(cardStatus);
            ticketData.setLastStationCode(lastStationCode);
            ticketData.setLastHandleTime(hande_ble_time);
            // saveTicketData reads the stored row again, which still has the old handle time, so
            // this update is kept only if the new time parses later or the stored record has
            // expired.
            saveTicketData(ticketData);
        } else {
            LogUtils.debug(TAG, "ticket data is null");
        }
    }

    public static synchronized void updateBleExit(String cardStatus, String lastStationCode, String handle_ble_time) {
        LogUtils.debug(TAG, "updateBLEExit");
        TicketData ticketData = getTicketData();
        if (ticketData != null) {
            ticketData.setCardStatus(cardStatus);
            ticketData.setLastStationCode(lastStationCode);
            ticketData.setLastHandleTime(handle_ble_time);
            // The stored sequence string is parsed and incremented, so "41" becomes "42"; a
            // non-numeric value throws NumberFormatException before anything is saved.
            int tikcetTransSeq = Integer.valueOf(ticketData.getTikcetTransSeq());
            tikcetTransSeq++;
            ticketData.setTikcetTransSeq(String.valueOf(tikcetTransSeq));
            saveTicketData(ticketData);
        } else {
            LogUtils.debug(TAG, "Local data is null");
        }
    }

    /**
     * Only the fields set here are carried over to the new object.
     */
    private static TicketData copyTicketData(@NonNull TicketData onlineData) {
        TicketData insertData = new TicketData();
        insertData.setItsUserId(onlineData.getItsUserId());
        insertData.setCardId(onlineData.getCardId());
        insertData.setCardType(onlineData.getCardType());
        insertData.setLastStationCode(onlineData.getLastStationCode());
        insertData.setTikcetTransSeq(onlineData.getTikcetTransSeq());
        insertData.setLastHandleTime(onlineData.getLastHandleTime());
        insertData.setExpireTime(onlineData.getExpireTime());
        insertData.setCardData(onlineData.getCardData());
        insertData.setCardStatus(onlineData.getCardStatus());
        return insertData;
    }

}
