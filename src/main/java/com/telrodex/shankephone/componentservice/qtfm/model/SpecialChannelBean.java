/*
 * LitePal row of the listening history with a getter and setter per field and no logic. Saving,
 * finding and deleting come from DataSupport, and Serializable lets a whole row travel in an
 * Intent or Bundle.
 */
package com.telrodex.shankephone.componentservice.qtfm.model;

import org.litepal.crud.DataSupport;

/**
 * A played album (special) in the local listening history (LitePal): the track, its page and the progress in percent.
 */
public class SpecialChannelBean extends DataSupport implements java.io.Serializable {
    /**
     * Both ids are longs, so a row saved without them stores 0 rather than null.
     */
    private long specialId;
    private long itemId;
    private String name;
    private String specialName;
    private String specialThumb;
    /**
     * currentIndex and page are ints, so a row saved without them reads back 0 for both.
     */
    private int currentIndex;
    private int page;
    private String sort;
    /**
     * An int, so the percent is a whole number; it is 0 when never set.
     */
    private int seekTo;
    /**
     * Milliseconds as a long; the class sets no value itself, so the caller fills it before saving
     * or it stays 0.
     */
    private long timeInMillis;

    public long getSpecialId() {
        return specialId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getSpecialName() {
        return specialName;
    }

    public String getSpecialThumb() {
        return specialThumb;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPage() {
        return page;
    }

    public String getSort() {
        return sort;
    }

    public int getSeekTo() {
        return seekTo;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setSpecialId(long specialId) {
        this.specialId = specialId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public void setSpecialThumb(String specialThumb) {
        this.specialThumb = specialThumb;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSeekTo(int seekTo) {
        this.seekTo = seekTo;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
