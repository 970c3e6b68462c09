/*
 * Holds one pushed inbox message as six plain strings with getters and setters and no checks, so
 * any field may be null.
 */
package com.telrodex.shankephone.gateway.model;

import java.io.Serializable;

/**
 * Java serialization writes the six fields. With no serialVersionUID declared, adding or renaming
 * a field changes the computed id, and copies serialized before the change can no longer be read.
 */
public class CssPushInboxMessage implements Serializable {
    private String messageTitle;
    private String messageType;
    private String messageId;
    private String messageContent;
    /**
     * Kept as text; no date format is enforced.
     */
    private String messageTime;
    private String url;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
