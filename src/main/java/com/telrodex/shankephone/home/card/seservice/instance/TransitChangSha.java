/*
 * Reads a Chang Sha transit applet on a secure element through an SeConnection: balance, card
 * numbers, transaction and top-up records, validity dates, applet and personalization state, and
 * the PIN check run before a top-up. Every public method except isExpired first calls
 * isAccessFileSuccess, which opens a channel to AID_CHANGSHA and selects 3F00 then 3F01, and only
 * then sends its own command. isExpired opens the channel and reads directly. Responses are turned
 * to hex with HexUtils, accepted through ClickUtils.isResponseOk, and fields are cut out at fixed
 * byte offsets. Caught failures are logged and reported through return values such as null, an
 * empty string, false or INVALID_BALANCE, and the two SimpleDateFormat fields are shared by record
 * parsing and sorting.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import android.content.Context;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransitChangSha {

    private static final String TAG = "TransitChangSha";

    /**
     * Application identifier passed to openChannel by both isAccessFileSuccess and isExpired, so a
     * change here affects every read this class makes.
     */
    public static final String AID_CHANGSHA = "A00000000386980700";

    /**
     * Sent by isAccessFileSuccess right after the channel opens, with APDU_3F01 following it;
     * every later command in the public methods is sent only after both have returned accepted
     * responses.
     */
    public static final String APDU_3F00 = "00A4000002" + "3F00";

    public static final String APDU_3F01 = "00A4000002" + "3F01";

    // 获取余额
    public static final String APDU_BALANCE = "805C000204";

    // 获取物理编号
    public static final String APDU_PHYSICAL_CARD_NUM = "80CA000009";

    // 取逻辑编号
    public static final String APDU_LOGIC_CARD_NUM = "00B095001E";

    // get provision state
    public static final String APDU_IS_PERSO = "00B0910001";

    // Verify PIN
    public static final String APDU_VERIFY_PIN = "0020000003" + "123456";

    // applet 状态获取
    public static final String APDU_APPLET_STATUS = "00B202B8" + "30";

    public static final String APDU_RESET = "000820C09D001E";


    // exception code
    public static final int INVALID_BALANCE = -999;

    // invalid card number code.
    public static final String INVALID_CARD_NUMBER = "0000000000000000";

    // 长沙充值的最大额度
    public static final int MAX_TOPUP_VALUE = 50000;

    // Applet状态：正常
    public static final String STATUS_NORMAL = "00011";

    // Applet状态：注销
    public static final String STATUS_ZHU_XIAO = "01111";

    // 预置
    public static final String STATE_PRE_PERSO = "00";

    // 已写卡
    public static final String STATE_HAS_PERSO = "01";

    /**
     * Connection used for every channel open and command exchange. When it is null, the public
     * methods log and return their failure value, except isExpired, which calls it without a null
     * check.
     */
    private SeConnection mServieAccessor;

    private String mAid;

    //充值记录(10条）
    public static final String TOPUPRECORD1 = "00B2";
    /**
     * Suffix placed after the two-hex-digit record number when record commands are built, for
     * example TOPUPRECORD1 + 03 + TOPUPRECORD2 for record 3.
     */
    public static final String TOPUPRECORD2 = "D417";

    // 交易记录(10条）
    public static final String TRANSITRECORD1 = "00B2";
    /**
     * Same scheme for transit records: TRANSITRECORD1, then the record number as two hex digits,
     * then this suffix.
     */
    public static final String TRANSITRECORD2 = "C417";
    /**
     * Compared with the hex of the type byte at offset 9 of each record; parseTransactionRecord
     * stores any other byte as TRANSACTION_TYPE_UNKNOW.
     */
    public static final String TRANSACTION_TYPE_TOPUP = "02";
    public static final String TRANSACTION_TYPE_CONSUM_BUS = "06";
    public static final String TRANSACTION_TYPE_CONSUM_METRO = "09";
    public static final String TRANSACTION_TYPE_UNKNOW = "99";

    private static final int PARSE_TOPUP_RECORD = 101;

    private static final int PARSE_TANSIT_RECORD = 102;

    // Applet 超时的时间
    private static final long APPLET_EXPIRE_DATA = 365 * 24 * 60 * 60 * 1000L;

    /**
     * Reads the fourteen hex digits of a record's seven date bytes; parseTransactionRecord
     * converts from this pattern to displayFormat.
     */
    private SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    /**
     * Pattern of the dates that parseTransactionRecord stores and sortList parses back. Both must
     * use this same pattern: otherwise every comparison raises ParseException, each pair is
     * skipped, and the order stays unchanged.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private Context mContext;

    /**
     * Only stores its arguments. No card access happens here; each public method opens the channel
     * itself when it is called.
     */
    public TransitChangSha(Context context, String aid, SeConnection accessor) {
        mAid = aid;
        mServieAccessor = accessor;
        this.mContext = context;
    }

    /**
     * 获取长沙公交卡卡内的余额
     */
    public String getBalance() {
        LogUtils.debug(TAG, "start getBalance");
        // Stays null unless the whole sequence succeeds, so null covers failed selects, a null
        // accessor, a rejected response and any exception alike.
        String balance = null;
        try {
            // Must run first, because the balance command only works after the channel is open and
            // 3F00 then 3F01 are selected.
            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "Access File Failed");
            } else {
                if (mServieAccessor == null) {
                    LogUtils.error(TAG, "Service accessor is null");
                    return balance;
                }
                // 获取余额
                byte[] balanceRes = mServieAccessor.exchangeAPDU(APDU_BALANCE);
                if (ClickUtils.isResponseOk(HexUtils.bytesToHex(balanceRes))) {
                    String balanceAll = HexUtils.bytesToHex(balanceRes);
                    // Drops the trailing two bytes (four hex characters) before decoding. For
                    // example, a payload of 000003E8 is 1000, which parseBalance renders as 10.00.
                    balance = parseBalance(balanceAll.substring(0, balanceAll.length() - 4));
                    LogUtils.debug(TAG, "balance = " + balance);
                }
            }
        } catch (SeException e) {
            e.printStackTrace();
            LogUtils.errorWithThrowable(TAG, "get balance occur an SeException :: ", e);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorWithThrowable(TAG, "get balance occur an Exception :: ", e);
        }
        return balance;
    }


    /**
     * 获取长沙公交卡卡内的余额
     */
    public int getBalanceInt() {
        LogUtils.debug(TAG, "start get balance int ");
        // Returned unchanged on any failure, which keeps a failed read distinct from a real zero
        // balance.
        int balance = INVALID_BALANCE;
        try {
            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "Access File Failed");
            } else {
                if (mServieAccessor == null) {
                    LogUtils.error(TAG, "Service accessor is null");
                    return balance;
                }

                byte[] balanceRes = mServieAccessor.exchangeAPDU(APDU_BALANCE);
                if (!ClickUtils.isResponseOk(HexUtils.bytesToHex(balanceRes))) {
                    LogUtils.debug(TAG, "response is not 9000");
                } else {
                    String balanceAll = HexUtils.bytesToHex(balanceRes);
                    // Same trimming as getBalance, but the raw integer is kept, so 000003E8 gives
                    // 1000 rather than 10.00.
                    balance = parseBalanceInt(balanceAll.substring(0, balanceAll.length() - 4));
                    LogUtils.debug(TAG, "balance = " + balance);
                }
            }
        } catch (SeException e) {
            e.printStackTrace();
            LogUtils.errorWithThrowable(TAG, "getBalanceInt occur an SeException :: ", e);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorWithThrowable(TAG, "getBalanceInt occur an Exception :: ", e);
        }
        return balance;
    }


    public String executeGetBalanceAPDU() {
        LogUtils.debug(TAG, "start execute Get Balance APDU ");
        // An empty string means the selects failed, the accessor was null or an exception
        // occurred. Otherwise the full response hex, trailing two bytes included, is returned
        // whether or not it was accepted.
        String result = "";
        try {
            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "Access File Failed");
            } else {
                if (mServieAccessor == null) {
                    LogUtils.error(TAG, "Service accessor is null");
                    return result;
                }
                // 获取余额
                byte[] balanceRes = mServieAccessor.exchangeAPDU(APDU_BALANCE);
                if (!ClickUtils.isResponseOk(HexUtils.bytesToHex(balanceRes))) {
                    LogUtils.debug(TAG, "response is not 9000");
                    result = HexUtils.bytesToHex(balanceRes);
                } else {
                    result = HexUtils.bytesToHex(balanceRes);
                    LogUtils.debug(TAG, "balance = " + result);
                }
            }
        } catch (SeException e) {
            e.printStackTrace();
            LogUtils.errorWithThrowable(TAG, "getBalanceInt occur an SeException :: ", e);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorWithThrowable(TAG, "getBalanceInt occur an Exception :: ", e);
        }
        return result;
    }

    /**
     * 获取长沙公交的卡号
     */
    public String getCardNumber() {
        // null marks failed selects, a null accessor or an exception. An empty string marks a
        // response of two bytes or fewer.
        String cardNumber = null;
        LogUtils.debug(TAG, "start get card number ");
        if (!isAccessFileSuccess()) {
            LogUtils.debug(TAG, "Access File Failed");
        } else {
            try {
                byte[] cardNumberByte = null;
                if (mServieAccessor == null) {
                    LogUtils.error(TAG, "Service accessor is null");
                    return cardNumber;
                }
                byte[] cardNumberRes = mServieAccessor.exchangeAPDU(APDU_LOGIC_CARD_NUM);
                // Only the length is checked here, not the response status. A response longer than
                // two bytes but shorter than twenty makes parseCardNumber throw
                // ArrayIndexOutOfBoundsException; the catch below handles it and cardNumber stays
                // null.
                if (cardNumberRes != null && cardNumberRes.length > 2) {
                    cardNumberByte = parseCardNumber(cardNumberRes);
                    LogUtils.debug(TAG, "cardNumber = " + HexUtils.bytesToHex(cardNumberByte));
                }
                cardNumber = (cardNumberByte == null ? "" : HexUtils.bytesToHex(cardNumberByte));
            } catch (SeException e) {
                e.printStackTrace();
                LogUtils.debugWithThrowable(TAG, "getCardNumber occur an SeException ", e);
            } catch (Exception e) {
                LogUtils.debug(TAG, "getCardNumber occur an Exception " + e);
                e.printStackTrace();
            }
        }

        return cardNumber;
    }

    /**
     * parse card number
     */
    private byte[] parseCardNumber(byte[] card) {
        // Copies the eight bytes at offsets 12 to 19 of the response; getTopupCondition and
        // getCardNumberAndBalance take the same slice.
        byte[] cardNumber = new byte[8];
        System.arraycopy(card, 12, cardNumber, 0, cardNumber.length);
        return cardNumber;

    }


    public ArrayList<TransactionRecord> getAllTransactionList() {
        LogUtils.debug(TAG, "start get record list");

        // null only when the files cannot be selected. Otherwise a list is returned, which may be
        // partial if an exception stops the reads.
        ArrayList<TransactionRecord> recordList = null;
        if (!isAccessFileSuccess()) {
            LogUtils.debug(TAG, "Access File Failed");
        } else {
            recordList = new ArrayList<TransactionRecord>();
            // Reads transit records 1 to 10 first, then top-up records 1 to 10, all into one list
            // that is sorted at the end.
            int i = 1;
            try {
                while (i < 11) {
                    String APDU = null;
                    // The record number is spliced in as two hex digits, so 10 needs the explicit
                    // 0A, while 1 to 9 become 01 to 09, for example 00B2 + 05 + C417.
                    if (i == 10) {
                        APDU = TRANSITRECORD1 + "0A" + TRANSITRECORD2;
                    } else {
                        APDU = TRANSITRECORD1 + "0" + i + TRANSITRECORD2;
                    }
                    if (mServieAccessor == null) {
                        LogUtils.error(TAG, "Service accessor is null");
                        return recordList;
                    }
                    byte[] transitRes = mServieAccessor.exchangeAPDU(APDU);
                    String status = HexUtils.bytesToHex(transitRes);
                    if (transitRes != null && ClickUtils.isResponseOk(status)) {
                        parseTransactionRecord(recordList, transitRes);
                    } else {
                        // A rejected response is only logged, so the remaining record numbers are
                        // still read.
                        LogUtils.debug(TAG, "Has " + i + " transaction record.");
                    }
                    i++;
                }
                int j = 1;
                while (j < 11) {
                    String APDU2 = null;
                    if (j == 10) {
                        APDU2 = TOPUPRECORD1 + "0A" + TOPUPRECORD2;
                    } else {
                        APDU2 = TOPUPRECORD1 + "0" + j + TOPUPRECORD2;
                    }

                    if (mServieAccessor == null) {
                        LogUtils.error(TAG, "Service accessor is null");
                        return recordList;
                    }

                    byte[] topUpRes = mServieAccessor.exchangeAPDU(APDU2);
                    String status = HexUtils.bytesToHex(topUpRes);
                    if (topUpRes != null && ClickUtils.isResponseOk(status)) {
                        parseTransactionRecord(recordList, topUpRes);
                    } else {
                        LogUtils.debug(TAG, "Has " + j + " transaction record.");
                    }
                    j++;
                }

                // 获取交易记录之后给数据排序，按照时间。
                sortList(recordList);

            } catch (SeException e) {
                // An exception abandons the remaining reads and the sort, and the records gathered
                // so far are returned unsorted.
                e.printStackTrace();
                LogUtils.errorWithThrowable(TAG, "get Record List occur an SeException :: ", e);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.errorWithThrowable(TAG, "get Record List occur an Exception :: ", e);
            }
        }
        return recordList;
    }

    /**
     * 根据返回的结果解析出交易记录实体类
     *
     * @param recordList
     * @param recordRes
     */
    private void parseTransactionRecord(List<TransactionRecord> recordList, byte[] recordRes) {
        LogUtils.debug(TAG, "start parse Transaction record");
        // Fixed layout: the amount is the four bytes at offset 5, the type is at offset 9, and the
        // seven date bytes start at offset 16. A response shorter than 23 bytes makes arraycopy
        // throw, and that exception goes back to the caller.
        byte[] balance = new byte[4];
        byte[] type = new byte[1];
        byte[] date = new byte[7];
        System.arraycopy(recordRes, 9, type, 0, type.length);
        System.arraycopy(recordRes, 16, date, 0, date.length);
        System.arraycopy(recordRes, 5, balance, 0, balance.length);
        String transitTime = HexUtils.bytesToHex(date);
        // An all-zero date marks an empty record slot, which is skipped without creating a record.
        if (!transitTime.equals("00000000000000")) {
            TransactionRecord transactionRecord = new TransactionRecord();
            String recordType = HexUtils.bytesToHex(type);
            // Types other than the three known codes are stored as TRANSACTION_TYPE_UNKNOW rather
            // than as the raw byte.
            if (recordType.equals(TRANSACTION_TYPE_CONSUM_METRO)) {
                transactionRecord.setType(TRANSACTION_TYPE_CONSUM_METRO);
            } else if (recordType.equals(TRANSACTION_TYPE_CONSUM_BUS)) {
                transactionRecord.setType(TRANSACTION_TYPE_CONSUM_BUS);
            } else if (recordType.equals(TRANSACTION_TYPE_TOPUP)) {
                transactionRecord.setType(TRANSACTION_TYPE_TOPUP);
            } else {
                transactionRecord.setType(TRANSACTION_TYPE_UNKNOW);
            }

            try {
                // The fourteen date digits are parsed with compactFormat and reformatted with
                // displayFormat. If parsing fails, the date stays null and the record is still
                // kept; sortList then skips it in every comparison.
                String cardDate = displayFormat.format(compactFormat
                        .parse(transitTime));
                transactionRecord.setDate(cardDate);
            } catch (ParseException e) {
                e.printStackTrace();
                transactionRecord.setDate(null);
                LogUtils.debugWithThrowable(TAG, "parseTransactionRecord occur a ParseException  :: ", e);
            }
            // The amount is decoded like a balance, so 00000064 becomes 1.00. A value above
            // 7FFFFFFF makes Integer.parseInt throw NumberFormatException, which goes back to the
            // caller.
            String balanceNum = parseBalance(HexUtils.bytesToHex(balance));

            transactionRecord.setAmount(balanceNum);

            LogUtils.debug(TAG, "parseTransactionRecord = " + transactionRecord.toString());
            // Records whose amount is zero are dropped even when their date is set.
            if (balanceNum != null && !balanceNum.equals("0.00")) {
                recordList.add(transactionRecord);
            }
        }
    }

    /**
     * 访问长沙公交的数据文件
     */
    private boolean isAccessFileSuccess() {
        LogUtils.debug(TAG, "start access file");
        // true only when the channel opens and both selects return accepted responses, in that
        // order. The first step that fails is logged, and the later steps are not sent.
        boolean isSuccess = false;
        if (mServieAccessor == null) {
            LogUtils.error(TAG, "Service accessor is null");
        } else {
            try {
                if (ClickUtils.isResponseOk(HexUtils.bytesToHex(mServieAccessor.openChannel(AID_CHANGSHA)))) {
                    if (ClickUtils.isResponseOk(HexUtils.bytesToHex(mServieAccessor.exchangeAPDU(APDU_3F00)))) {
                        if (ClickUtils.isResponseOk(HexUtils.bytesToHex(mServieAccessor.exchangeAPDU(APDU_3F01)))) {
                            isSuccess = true;
                        } else {
                            LogUtils.debug(TAG, "exchange APDU [" + APDU_3F01 + "] response is not ok");
                        }
                    } else {
                        LogUtils.debug(TAG, "exchange APDU [" + APDU_3F00 + "] response is not ok");
                    }
                } else {
                    LogUtils.debug(TAG, "open channel [" + AID_CHANGSHA + "] response is not ok");
                }
            } catch (SeException e) {
                e.printStackTrace();
                LogUtils.errorWithThrowable(TAG, "access file occur SeException :: ", e);
            }
        }
        return isSuccess;
    }

    /**
     * parse balance
     */
    private String parseBalance(String balanceString) {
        LogUtils.debug(TAG, "start parse balance");
        // The string is read as hex with no sign. For example, 000004D2 is 1234 and formats as
        // 12.34, and 00000005 gives 0.05. Eight-digit values above 7FFFFFFF do not fit in an int,
        // so parseInt throws NumberFormatException.
        Integer balance = Integer.parseInt(balanceString, 16);
        String balanceValue;
        if (balance % 100 >= 0) {
            balanceValue = (balance / 100) + "." + String.format("%02d", balance % 100);
        } else {
            // A negative remainder can occur only when the input carries a leading minus sign; the
            // cents are then dropped. For example, -96 is -150 and prints as -1.
            balanceValue = String.format(Locale.getDefault(), "%d", balance / 100);
        }

        LogUtils.debug(TAG, "balance  = " + balanceValue);

        return balanceValue;
    }

    /**
     * parse balance
     */
    private int parseBalanceInt(String balanceString) {
        LogUtils.debug(TAG, "start parse balance INT ");
        // Returns the raw integer with no scaling, for example 000003E8 gives 1000; values above
        // 7FFFFFFF overflow just as in parseBalance.
        Integer balance = Integer.parseInt(balanceString, 16);

        LogUtils.debug(TAG, "balance  =  " + balance);

        return balance;
    }

    /**
     * sort record list
     */
    private void sortList(List<TransactionRecord> list) {
        LogUtils.debug(TAG, "start sortList");

        // Exchange sort that moves newer records toward the front: whenever the record at i is
        // older than the one at j, the two swap. For example, times 10:00, 12:00, 11:00 become
        // 12:00, 10:00, 11:00 after i=0 and 12:00, 11:00, 10:00 after i=1.
        int count = list.size();


        for (int i = 0; i < count - 1; i++) {
            for (int j = i + 1; j < count; j++) {
                try {
                    // A record whose date failed to parse is never compared, so it stays wherever
                    // the other swaps leave it, and the order around it is not guaranteed.
                    if (list.get(i).getDate() == null || list.get(j).getDate() == null) {
                        continue;
                    }
                    Date date1 = displayFormat.parse(list.get(i).getDate());
                    Date date2 = displayFormat.parse(list.get(j).getDate());
                    if (date1.getTime() < date2.getTime()) {
                        TransactionRecord temp = list.get(i);
                        list.set(i, list.get(j));
                        list.set(j, temp);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "sort List occur a ParseException", e);

                }

            }
        }

    }

    /**
     * Starts from true, so any failure to open, read or parse the dates reports the card as
     * expired.
     */
    public boolean isExpired() {
        LogUtils.debug(TAG, "getExpireDate");
        boolean isExpire = true;
        try {
            // Opens the channel without the 3F00 and 3F01 selects used elsewhere. With a null
            // accessor, the NullPointerException is not caught and reaches the caller.
            byte[] openChannelRes = mServieAccessor.openChannel(AID_CHANGSHA);
            LogUtils.debug(TAG, "openChannelRes res = " + HexUtils.bytesToHex(openChannelRes));
            if (ClickUtils.isResponseOk(HexUtils.bytesToHex(openChannelRes))) {
                byte[] res = mServieAccessor.exchangeAPDU("00B0850028");
                LogUtils.debug(TAG, "00B0850028 res = " + HexUtils.bytesToHex(res));
                if (ClickUtils.isResponseOk(HexUtils.bytesToHex(res))) {
                    byte[] start = new byte[4];
                    byte[] end = new byte[4];
                    // The start and end dates are the four bytes at offsets 30 and 34, their hex
                    // read as yyyyMMdd in the default time zone, so each bound is midnight of that
                    // day. A response shorter than 38 bytes throws ArrayIndexOutOfBoundsException,
                    // which is not caught here.
                    System.arraycopy(res, 30, start, 0, start.length);
                    System.arraycopy(res, 34, end, 0, end.length);
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    LogUtils.debug(TAG, "getExpireDate start = " + HexUtils.bytesToHex(start) + " end = " + HexUtils.bytesToHex(end));
                    long startDate = format.parse(HexUtils.bytesToHex(start)).getTime();
                    long endDate = format.parse(HexUtils.bytesToHex(end)).getTime();
                    long current = System.currentTimeMillis();
                    LogUtils.debug(TAG, "current = " + format.format(current));
                    boolean isPhysicalExpired = !(startDate <= current && current <= endDate);
                    // APPLET_EXPIRE_DATA is 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms. The int
                    // product 31,536,000 is widened by the 1000L factor, so it does not overflow.
                    // The card also counts as expired once now passes the start date plus that
                    // span.
                    boolean isLogicalExpired = !(startDate <= current && current <= startDate + APPLET_EXPIRE_DATA);

                    LogUtils.debug(TAG, "isPhysicalExpired = " + isPhysicalExpired + " isLogicalExpired = " + isLogicalExpired);

                    isExpire = isPhysicalExpired || isLogicalExpired;
                }
            }
        } catch (SeException e) {
            e.printStackTrace();
            LogUtils.debugWithThrowable(TAG, "getExpireDate occur a SeException :: ", e);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.debugWithThrowable(TAG, "getExpireDate occur a ParseException :: ", e);
        }
        return isExpire;
    }

    public String getAppletStatus() {
        // null on a null accessor, failed selects or any exception.
        String appletStatus = null;
        if (mServieAccessor == null) {
            LogUtils.error(TAG, "getAppletStatus Service accessor is null");
        } else {
            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "getAppletStatus Access File Failed");
            } else {
                try {
                    byte[] res = mServieAccessor.exchangeAPDU(APDU_APPLET_STATUS);
                    LogUtils.debug(TAG, "res = " + HexUtils.bytesToHex(res));
                    // The response status is not checked. The byte at offset 4 goes to
                    // ClickUtils.getStatusDescription; a response shorter than five bytes throws
                    // ArrayIndexOutOfBoundsException, which is caught below, so null is returned.
                    byte status = res[4];
                    LogUtils.debug(TAG, "byteStatus = " + HexUtils.byteToHex(status));
                    appletStatus = ClickUtils.getStatusDescription(status);
                } catch (SeException e) {
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "getAppletStatus occur SeException :: ", e);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "getAppletStatus occur Exception :: ", e);
                }
            }
        }
        return appletStatus;
    }

    /**
     * verify the applet PIN
     */
    public boolean verifyApplet() {
        // true only if the selects succeed and the PIN verification command returns an accepted
        // response; an SeException leaves it false.
        boolean isNormal = false;
        if (mServieAccessor == null) {
            LogUtils.error(TAG, "onVerifyApplet Service accessor is null");
        } else {
            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "onVerifyApplet Access File Failed");
            } else {
                try {
                    byte[] verifyAppletRes = mServieAccessor.exchangeAPDU(APDU_VERIFY_PIN);
                    LogUtils.debug(TAG, "verify applet Res = " + HexUtils.bytesToHex(verifyAppletRes));
                    if (ClickUtils.isResponseOk(HexUtils.bytesToHex(verifyAppletRes))) {
                        isNormal = true;
                    }
                } catch (SeException e) {
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "onVerifyApplet occur SeException :: ", e);
                }

            }
        }
        return isNormal;
    }

    public TopupCondition getTopupCondition() {
        // Stays null unless the logical number, the physical number and the balance are all read,
        // in that order. The partly filled condition is discarded when any step fails.
        TopupCondition topupCondition = null;
        LogUtils.debug(TAG, "getTopupCondition");
        if (mServieAccessor == null) {
            LogUtils.error(TAG, "getTopupCondition Service accessor is null");
        } else {
            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "getTopupCondition Access File Failed");
            } else {
                TopupCondition condition = new TopupCondition();
                try {
                    byte[] logicResponse = mServieAccessor.exchangeAPDU(APDU_LOGIC_CARD_NUM);

                    byte[] cardNumberResult = new byte[8];
                    if (ClickUtils.isResponseOk(HexUtils.bytesToHex(logicResponse))) {
                        // The logical number is the eight bytes at offsets 12 to 19, the same
                        // slice parseCardNumber takes.
                        System.arraycopy(logicResponse, 12, cardNumberResult, 0, cardNumberResult.length);
                        String logicNumber = HexUtils.bytesToHex(cardNumberResult);
                        LogUtils.debug(TAG, "logic cardNumber = " + logicNumber);
                        condition.setLogicCardNumber(logicNumber);

                        byte[] physicalResponse = mServieAccessor.exchangeAPDU(APDU_PHYSICAL_CARD_NUM);
                        if (ClickUtils.isResponseOk(HexUtils.bytesToHex(physicalResponse))) {
                            // Keeps hex characters 2 to 9, that is response bytes 1 to 4, skipping
                            // the first byte.
                            String physicalNumber = HexUtils.bytesToHex(physicalResponse).substring(2, 10);
                            LogUtils.debug(TAG, "physical cardNumber = " + physicalNumber);
                            condition.setPhysicalCardNumber(physicalNumber);
                            byte[] balanceRes = mServieAccessor.exchangeAPDU(APDU_BALANCE);
                            String balanceStr = HexUtils.bytesToHex(balanceRes);
                            if (ClickUtils.isResponseOk(balanceStr)) {
                                String balanceAll = balanceStr;
                                // The balance is kept as the raw integer; for example, a payload
                                // of 000003E8 followed by two trailing bytes gives 1000.
                                int balance = Integer.parseInt(balanceAll.substring(0, balanceAll.length() - 4), 16);
                                LogUtils.debug(TAG, "balance = " + balance);
                                condition.setBeforeBalance(balance);
                                topupCondition = condition;
                            } else {
                                LogUtils.debug(TAG, "balance is invalid = " + balanceStr);
                            }
                        } else {
                            LogUtils.debug(TAG, "physical cardNumber is invalid = " + HexUtils.bytesToHex(physicalResponse));
                        }
                    } else {
                        LogUtils.debug(TAG, "logic cardNumber is invalid = " + HexUtils.bytesToHex(logicResponse));
                    }
                } catch (SeException e) {
                    // Only SeException is caught. Other exceptions, such as
                    // ArrayIndexOutOfBoundsException from a short response, reach the caller.
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "getTopupCondition occur SeException :: ", e);
                }
            }
        }
        return topupCondition;
    }

    /**
     * prepare top up
     */
    public boolean prepareTopup() {
        LogUtils.debug(TAG, "prepare topUp ");
        // Same steps as verifyApplet: select the files, then send APDU_VERIFY_PIN; the result is
        // true only on an accepted response. An SeException here is printed but not logged through
        // LogUtils.
        boolean isSuccess = false;
        if (mServieAccessor == null) {
            LogUtils.error(TAG, "getTopupCondition Service accessor is null");
        } else {
            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "getTopupCondition Access File Failed");
            } else {
                try {
                    // verify pin
                    byte[] verifyPINRes = mServieAccessor.exchangeAPDU(APDU_VERIFY_PIN);
                    LogUtils.debug(TAG, "verifyPin verify applet Res = " + HexUtils.bytesToHex(verifyPINRes));
                    if (ClickUtils.isResponseOk(HexUtils.bytesToHex(verifyPINRes))) {
                        LogUtils.debug(TAG, "verifyPin is success  ");
                        isSuccess = true;
                    } else {
                        LogUtils.debug(TAG, "verifyPin Access File is failed");
                    }
                } catch (SeException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    public ChangShaService getCardNumberAndBalance() {
        LogUtils.debug(TAG, "getCardNumberAndBalance ");
        // Created before the reads and reset to null on any rejected response or SeException, so
        // callers see either a complete object or null.
        ChangShaService changShaService = null;
        if (mServieAccessor == null) {
            LogUtils.error(TAG, "getCardNumberAndBalance Service accessor is null");
        } else {

            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "getCardNumberAndBalance Access File Failed");
            } else {

                try {
                    changShaService = new ChangShaService();

                    // Holds the response to APDU_LOGIC_CARD_NUM; once it is accepted, bytes 12 to
                    // 19 become the logical card number.
                    byte[] verifyPINRes = mServieAccessor.exchangeAPDU(APDU_LOGIC_CARD_NUM);
                    String resString = HexUtils.bytesToHex(verifyPINRes);
                    LogUtils.debug(TAG, "getCardNumberAndBalance card number Res = " + resString);
                    if (ClickUtils.isResponseOk(resString)) {
                        byte[] cardNumberResult = new byte[8];
                        System.arraycopy(verifyPINRes, 12, cardNumberResult, 0, cardNumberResult.length);
                        changShaService.setLogicCardNum(HexUtils.bytesToHex(cardNumberResult));

                        byte[] balanceRes = mServieAccessor.exchangeAPDU(APDU_BALANCE);
                        String balanceStr = HexUtils.bytesToHex(balanceRes);
                        LogUtils.debug(TAG, "getCardNumberAndBalance balanceHex Res = " + balanceStr);
                        if (ClickUtils.isResponseOk(balanceStr)) {
                            // The balance is stored as the raw integer from parseBalanceInt, after
                            // the trailing two bytes are dropped.
                            changShaService.setBalance(parseBalanceInt(balanceStr.substring(0, balanceStr.length() - 4)));
                        } else {
                            changShaService = null;
                            LogUtils.debug(TAG, "getCardNumberAndBalance get cardNumber failed");
                        }
                    } else {
                        changShaService = null;
                        LogUtils.debug(TAG, "getCardNumberAndBalance get cardNumber failed");
                    }
                } catch (SeException e) {
                    changShaService = null;
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "getCardNumberAndBalance occur error", e);
                }
            }
        }

        return changShaService;
    }

    public ArrayList<TransactionRecord> getTopUpList() {
        LogUtils.debug(TAG, "start get TopUp List");
        // null only when the files cannot be selected. Otherwise, the top-up records read before
        // the first exception are returned.
        ArrayList<TransactionRecord> recordList = null;
        if (!isAccessFileSuccess()) {
            LogUtils.debug(TAG, "Access File Failed");
        } else {
            int j = 1;
            recordList = new ArrayList<TransactionRecord>();
            while (j < 11) {
                try {
                    String APDU2 = null;
                    if (j == 10) {
                        APDU2 = TOPUPRECORD1 + "0A" + TOPUPRECORD2;
                    } else {
                        APDU2 = TOPUPRECORD1 + "0" + j + TOPUPRECORD2;
                    }
                    if (mServieAccessor == null) {
                        LogUtils.error(TAG, "Service accessor is null");
                        return recordList;
                    }
                    // No response status check here: whatever comes back is sliced at the same
                    // offsets as in parseTransactionRecord. A response shorter than 23 bytes
                    // throws into the catch below.
                    byte[] topUpRes = mServieAccessor.exchangeAPDU(APDU2);

                    byte[] balance = new byte[4];
                    byte[] type = new byte[1];
                    byte[] date = new byte[7];
                    System.arraycopy(topUpRes, 9, type, 0, type.length);
                    System.arraycopy(topUpRes, 16, date, 0, date.length);
                    System.arraycopy(topUpRes, 5, balance, 0, balance.length);
                    String transitTime = HexUtils.bytesToHex(date);
                    if (!transitTime.equals("00000000000000")) {
                        TransactionRecord transactionRecord = new TransactionRecord();
                        String recordType = HexUtils.bytesToHex(type);
                        // Only records whose type byte equals TRANSACTION_TYPE_TOPUP are kept.
                        // Their date stays as the raw fourteen hex digits rather than
                        // displayFormat, and the amount is a raw integer, without the zero-amount
                        // filter used in parseTransactionRecord.
                        if (recordType.equals(TRANSACTION_TYPE_TOPUP)) {
                            transactionRecord.setDate(transitTime);
                            transactionRecord.setAmountInteger(parseBalanceInt(HexUtils.bytesToHex(balance)));
                            LogUtils.debug(TAG, "getTopUpList record = " + transactionRecord.toString());
                            recordList.add(transactionRecord);
                        }
                    }

                    // j advances only at the end of a successful pass. The break in each catch is
                    // what stops a failing record from being retried forever.
                    j++;
                } catch (SeException e) {
                    e.printStackTrace();
                    LogUtils.errorWithThrowable(TAG, "getTopUpList occur an SeException :: ", e);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.errorWithThrowable(TAG, "getTopUpList occur an Exception :: ", e);
                    break;
                }
            }
        }
        return recordList;
    }

    public String getPersoState() {
        // An empty string on a null accessor, failed selects, a rejected response or an
        // SeException. Otherwise, the first response byte as two hex characters, the same form as
        // STATE_PRE_PERSO and STATE_HAS_PERSO.
        String persoState = "";
        if (mServieAccessor == null) {
            LogUtils.error(TAG, "getPersoState Service accessor is null");
        } else {

            if (!isAccessFileSuccess()) {
                LogUtils.debug(TAG, "getPersoState Access File Failed");
            } else {

                try {
                    byte[] persoRes = mServieAccessor.exchangeAPDU(APDU_IS_PERSO);
                    LogUtils.debug(TAG, "getPersoState applet Res = " + HexUtils.bytesToHex(persoRes));
                    if (ClickUtils.isResponseOk(HexUtils.bytesToHex(persoRes))) {
                        persoState = HexUtils.bytesToHex(persoRes).substring(0, 2);
                    }
                } catch (SeException e) {
                    e.printStackTrace();
                    LogUtils.debugWithThrowable(TAG, "onVerifyApplet occur SeException :: ", e);
                }
            }
        }
        return persoState;
    }
}
