/*
 * One inbox message: id, title, icon image URL, link URL, type, creation time, content and a read
 * flag, all kept as strings. It is Serializable, so the default Java mechanism can write it out,
 * and as a MultiItemEntity it can be a row of a multi-type recycler adapter. Lists of these arrive
 * in GetMessageListRs. DeleteInboxMessageRq and UpdateMessageStatusRq take a List<String>
 * messageIdList, which matches the type of messageId.
 */
package com.telrodex.shankephone.gateway.model.inbox;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Message implements Serializable, MultiItemEntity {
    /**
     * A string, not a boolean; its accepted values are not fixed here, so comparisons must match
     * the exact text.
     */
    private String readYn;
    private String messageId;
    private String msgTitle;
    private String msgIconImageUrl;
    private String msgUrl;
    private String msgType;
    /**
     * Held as raw text; this class neither parses nor formats it.
     */
    private String cretDtim;
    private String msgContent;

    public String getReadYn() {
        return readYn;
    }

    public void setReadYn(String readYn) {
        this.readYn = readYn;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgIconImageUrl() {
        return msgIconImageUrl;
    }

    public void setMsgIconImageUrl(String msgIconImageUrl) {
        this.msgIconImageUrl = msgIconImageUrl;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getCretDtim() {
        return cretDtim;
    }

    public void setCretDtim(String cretDtim) {
        this.cretDtim = cretDtim;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * The inbox list has one row layout, which switches between its image and word cards by
     * msgType.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
