/*
 * Holds one advertisement entry as public fields, and implements Serializable so an instance can
 * go through Java serialization.
 */
package com.telrodex.shankephone.gateway.model.event;

import java.io.Serializable;

public class Advertisement implements Serializable {

    public int adPageType;// 广告类型
    public int adPageSubType;// 广告子类型
    public String adId;// 广告ID
    public String adImageUrl;// 广告图片地址
    public String adName;// 广告名称
    public String adContentUrl;// 广告链接地址
    public int openType;// 打开方式

}
