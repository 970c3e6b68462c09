/*
 * LitePal row pairing a search word with a time in milliseconds; save, find and delete come from
 * DataSupport, and the class does not stop the same word being stored twice.
 */
package com.telrodex.shankephone.componentservice.xmly.model;

import org.litepal.crud.DataSupport;

/**
 * A searched word kept in the local search history (LitePal).
 */
public class HotWordBean extends DataSupport {
    private String hotWord;
    private long timeInMillis;

    public String getHotWord() {
        return hotWord;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setHotWord(String hotWord) {
        this.hotWord = hotWord;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
