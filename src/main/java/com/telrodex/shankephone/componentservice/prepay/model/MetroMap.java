/*
 * Describes one city's metro map pack. Through DataSupport it is a LitePal row, and as a
 * Serializable object DownloadResService passes it in intents and broadcasts. Server values arrive
 * as strings and ints, with many flags kept as strings. The download handler writes status,
 * progress and totalSize before each broadcast, so one object carries both the server data and the
 * local download state.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A city's metro map pack from ticket/getMetroMapList, stored by LitePal (table metromap, read back raw by db.MetroMapCache). status and progress follow the local download of the tile zip.
 */
public class MetroMap extends DataSupport implements Serializable {

    private int id;
    /**
     * The Yn and YN fields hold flag strings, not booleans. A missing flag stays null, so
     * comparing with the literal first avoids a NullPointerException.
     */
    private String cachedYn;
    private String cityCode;
    private String cityName;
    /**
     * DownloadResService passes downloadMetroMapUrl straight to MapDownloader, so a null here
     * reaches the downloader unchanged.
     */
    private String downloadMetroMapUrl;
    private String downloadPerSize;
    /**
     * existsMetroUpdateVesion keeps its spelling. LitePal derives column names from field names,
     * so renaming the field changes the stored column.
     */
    private String existsMetroUpdateVesion;
    private String fullOpeningYN;
    /**
     * height and width are plain ints with no unit given here; they read 0 when never set.
     */
    private int height;
    private int linesCnt;
    private String metroMapVersion;
    private String metroMapVersionDesc;
    /**
     * metroMapZipfileSize is the fallback total when a progress message gives no positive total.
     * If it is also 0, the handler reports 0 percent.
     */
    private int metroMapZipfileSize;
    /**
     * orderIndex reads 0 when absent, so unset packs tie if sorted by it.
     */
    private int orderIndex;
    /**
     * progress is a percentage set by the download handler: for example, 500 of 2000 bytes gives
     * 25, and completion sets 100.
     */
    private int progress;
    private String serviceStatus;
    private String singleTicketServiceYn;
    /**
     * status reads 0 until a download first reports. 0 is not among the codes DownloadResService
     * sends, so it marks an object with no download reported yet.
     */
    private int status;
    private String supportServiceYn;
    /**
     * totalSize is the download total as a decimal string, for example "2000" for a total of 2000.
     * It is set alongside progress on each progress message.
     */
    private String totalSize;
    private String upgradeMandatoryYn;
    private int width;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCachedYn() {
        return cachedYn;
    }

    public void setCachedYn(String cachedYn) {
        this.cachedYn = cachedYn;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDownloadMetroMapUrl() {
        return downloadMetroMapUrl;
    }

    public void setDownloadMetroMapUrl(String downloadMetroMapUrl) {
        this.downloadMetroMapUrl = downloadMetroMapUrl;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public String getExistsMetroUpdateVesion() {
        return existsMetroUpdateVesion;
    }

    public void setExistsMetroUpdateVesion(String existsMetroUpdateVesion) {
        this.existsMetroUpdateVesion = existsMetroUpdateVesion;
    }

    public String getFullOpeningYN() {
        return fullOpeningYN;
    }

    public void setFullOpeningYN(String fullOpeningYN) {
        this.fullOpeningYN = fullOpeningYN;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLinesCnt() {
        return linesCnt;
    }

    public void setLinesCnt(int linesCnt) {
        this.linesCnt = linesCnt;
    }

    public String getMetroMapVersion() {
        return metroMapVersion;
    }

    public void setMetroMapVersion(String metroMapVersion) {
        this.metroMapVersion = metroMapVersion;
    }

    public String getMetroMapVersionDesc() {
        return metroMapVersionDesc;
    }

    public void setMetroMapVersionDesc(String metroMapVersionDesc) {
        this.metroMapVersionDesc = metroMapVersionDesc;
    }

    public int getMetroMapZipfileSize() {
        return metroMapZipfileSize;
    }

    public void setMetroMapZipfileSize(int metroMapZipfileSize) {
        this.metroMapZipfileSize = metroMapZipfileSize;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * setProgress stores the value as given. The handler keeps it within 0 to 100 only while the
     * amount done does not exceed the total.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getSingleTicketServiceYn() {
        return singleTicketServiceYn;
    }

    public void setSingleTicketServiceYn(String singleTicketServiceYn) {
        this.singleTicketServiceYn = singleTicketServiceYn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSupportServiceYn() {
        return supportServiceYn;
    }

    public void setSupportServiceYn(String supportServiceYn) {
        this.supportServiceYn = supportServiceYn;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getUpgradeMandatoryYn() {
        return upgradeMandatoryYn;
    }

    public void setUpgradeMandatoryYn(String upgradeMandatoryYn) {
        this.upgradeMandatoryYn = upgradeMandatoryYn;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints every field, the download URL included; null strings appear as 'null'.
        return "MetroMap{" +
                "id=" + id +
                ", cachedYn='" + cachedYn + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", downloadMetroMapUrl='" + downloadMetroMapUrl + '\'' +
                ", downloadPerSize='" + downloadPerSize + '\'' +
                ", existsMetroUpdateVesion='" + existsMetroUpdateVesion + '\'' +
                ", fullOpeningYN='" + fullOpeningYN + '\'' +
                ", height=" + height +
                ", linesCnt=" + linesCnt +
                ", metroMapVersion='" + metroMapVersion + '\'' +
                ", metroMapVersionDesc='" + metroMapVersionDesc + '\'' +
                ", metroMapZipfileSize=" + metroMapZipfileSize +
                ", orderIndex=" + orderIndex +
                ", progress=" + progress +
                ", serviceStatus='" + serviceStatus + '\'' +
                ", singleTicketServiceYn='" + singleTicketServiceYn + '\'' +
                ", status=" + status +
                ", supportServiceYn='" + supportServiceYn + '\'' +
                ", totalSize='" + totalSize + '\'' +
                ", upgradeMandatoryYn='" + upgradeMandatoryYn + '\'' +
                ", width=" + width +
                '}';
    }
}
