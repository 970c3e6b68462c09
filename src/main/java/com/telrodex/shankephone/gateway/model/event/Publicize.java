/*
 * One promotion entry with display text, an opening mode and separate links for Android, iOS and
 * Alipay; every value, including revenue and publicizeIndex, is a String.
 */
package com.telrodex.shankephone.gateway.model.event;

public class Publicize {
    public String title;
    public String content;
    public String revenue;
    public String label;
    /**
     * Stored as text, so any numeric ordering needs parsing first, since "10" sorts before "9"
     * when compared as a String.
     */
    public String publicizeIndex;
    public String openWay;
    public String urlAndroid;
    public String urlIos;
    public String urlAliPay;
    public String typeName;

    @Override
    public String toString() {
        return "Publicize{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", revenue='" + revenue + '\'' +
                ", label='" + label + '\'' +
                ", publicizeIndex='" + publicizeIndex + '\'' +
                ", openWay='" + openWay + '\'' +
                ", urlAndroid='" + urlAndroid + '\'' +
                ", urlIos='" + urlIos + '\'' +
                ", urlAliPay='" + urlAliPay + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
