/*
 * Stores, reads and clears one HCE ticket record through LitePal's DataSupport. Every database
 * step runs on a cached thread pool, and results come back on the main thread via
 * ClickUtils.runOnMainThread. saveTicket splits a 128-character hex string into four fields and
 * replaces whatever rows existed. queryTicket reports the first row's card number and issue date,
 * and clearTicket deletes every row. Callers learn of completion through TicketCallback; because
 * each save first deletes all rows, the table holds at most one ticket written by this class.
 */
package com.telrodex.shankephone.home.hce;

import android.content.Context;
import android.text.TextUtils;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.gateway.model.singleticket.HceTicket;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

public class HceTicketManager {
    private static final String TAG = "HceTicketManager";

    /**
     * A cached pool may run back-to-back tasks on different threads at once, so a save, query and
     * clear issued in quick succession are not guaranteed to finish in submission order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private Context context;

    public HceTicketManager(Context context) {
        this.context = context;
    }


    /**
     * Only a non-empty string of exactly 128 characters is stored; anything else is logged.
     * onFinished fires in both cases, so the callback alone does not tell the caller whether
     * anything was written.
     */
    public void saveTicket(final String ticketData, final String logicCardNum, final String issueDate, final TicketCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(ticketData) && ticketData.length() == 128) {
                    // Deleting every row first keeps a single ticket in the table, which is what
                    // queryTicket and HceTicketService rely on when they read list.get(0).
                    DataSupport.deleteAll(HceTicket.class);
                    HceTicket hceTicket = new HceTicket();
                    // Split of the 128 characters: 0–55 other (56), 56–63 pub (8), 64–95 zero
                    // (32), 96–127 one (32). HceTicketService joins them back in the order other,
                    // pub, zero, one, so the offsets here must stay in step with that.
                    String other = ticketData.substring(0, 56);
                    String pub = ticketData.substring(56, 64);
                    String zero = ticketData.substring(64, 96);
                    String one = ticketData.substring(96, 128);
                    hceTicket.setOther(other);
                    hceTicket.setZero(zero);
                    hceTicket.setOne(one);
                    hceTicket.setPub(pub);
                    hceTicket.setLogicCardNum(logicCardNum);
                    hceTicket.setIssueDate(issueDate);
                    LogUtils.debug(TAG, "ticketInfo = " + hceTicket.toString());
                    // save() is called inside the log argument, so deleting this log line would
                    // also drop the insert.
                    LogUtils.debug(TAG, "save hce ticket result = " + hceTicket.save());
                    notifyCallback(callback);
                } else{
                    LogUtils.debug(TAG, "saveTicketInfo error = " + ticketData);
                    notifyCallback(callback);
                }
            }
        });
    }

    /**
     * Posts onFinished to the main thread; a null callback is accepted and simply skipped there.
     */
    private void notifyCallback(final TicketCallback callback) {
        ClickUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * With a null callback nothing happens, not even the read. With rows present it reports the
     * first row's card number and issue date; with none it reports two empty strings, so callers
     * should treat "" as no ticket.
     */
    public void queryTicket(final TicketCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<HceTicket> list = DataSupport.findAll(HceTicket.class);
                    if (list != null && list.size() > 0) {
                        HceTicket hceTicket = list.get(0);
                        final String logicCardNum = hceTicket.getLogicCardNum();
                        final String issueDate =  hceTicket.getIssueDate();
                        ClickUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTicketInfo(logicCardNum, issueDate);
                            }
                        });
                    } else {
                        ClickUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTicketInfo("", "");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns a fixed hex string built from sixteen 8-character pieces, 128 characters in all, the
     * same length saveTicket accepts; no stored data is read.
     */
    public String getStaticHexData() {
        StringBuilder sbData = new StringBuilder();
        sbData.append("0417AD36");
        sbData.append("FAF93E80");
        sbData.append("BD487000");
        sbData.append("00000000");
        sbData.append("00201000");
        sbData.append("00021527");
        sbData.append("94E26C4C");
        sbData.append("2E440004");
        sbData.append("6504ECEB");
        sbData.append("5DC4BB9C");
        sbData.append("E998B4BC");
        sbData.append("DEF101A8");
        sbData.append("B686DCEE");
        sbData.append("54CFE50F");
        sbData.append("D814DF2D");
        sbData.append("D42AE8CE");

        return sbData.toString();
    }

    /**
     * Removes all ticket rows on a worker thread, then posts onFinished, which is skipped for a
     * null callback.
     */
    public void clearTicket(final TicketCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(HceTicket.class);
                notifyCallback(callback);
            }
        });
    }

    /**
     * onFinished follows saveTicket and clearTicket, and onTicketInfo follows queryTicket; both
     * are invoked on the main thread.
     */
    public interface TicketCallback {
        public void onFinished();
        public void onTicketInfo(String logicCardNum, String issueDate);
    }
}
