/*
 * String constants for two wristband kinds: a display name, an Android package name and a download
 * address for each, grouped by constant prefix.
 */
package com.telrodex.shankephone.gateway.model.wristband;

public class BraceletType {
	
	public static final String SHUA = "刷刷手环";
	public static final String LAKALA = "Lakala";
	
	public static final String PACKAGE_SHUA = "cn.ishuashua";
	
	public static final String PACKAGE_LAKALA = "com.lakala.cardwatch";
	
	/**
	 * 下载连接
	 */
	public static final String URL_SHUA = "http://static.ishuashua.cn/dl/shuashua.apk?v=1444464320008";
	public static final String URL_LAKALA = "http://download.lakala.com.cn/LB/LakalaBand1_v1.0.5.apk";

}
