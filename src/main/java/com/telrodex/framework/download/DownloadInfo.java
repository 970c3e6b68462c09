/*
 * A serializable holder for one download task, which lets it travel in an Intent or Bundle.
 * Several setters write the same field: setUrl and setDownloadUrl write url; setName, setTitle and
 * setAppName write name; setMandatory and setForceUpdate write mandatory. Whichever call comes
 * last wins.
 */
package com.telrodex.framework.download;

import java.io.Serializable;

/**
 * 安装包下载任务：下载地址、显示名称、是否强制更新
 */
public class DownloadInfo implements Serializable {
    private String url;
    private String name;
    private boolean mandatory;
    private boolean showNotification;
    private boolean downloadMode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public void setAppName(String appName) {
        this.name = appName;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.mandatory = forceUpdate;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }
}
