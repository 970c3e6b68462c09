/*
 * Holds constants for the release build of the product flavor: application id, version, base
 * addresses for server, push, H5 pages and APIs, and flags for mock, staging, sandbox and channel
 * mode. Every field is static final and set to a literal, so the compiler inlines the values into
 * the code that reads them.
 */
package com.telrodex.shankephone;

/**
 * DEBUG：是否为Debug模式
 * VERSION_NAME：项目版本名
 * VERSION_CODE：项目版本号
 * SERVER_URL：服务器地址
 * PUSH_URL：Push地址
 * H5_URL：H5地址
 * API_URL：API地址
 * IS_MOCK：是否为Mock模式
 * IS_STAGING：是否为Staging渠道
 * IS_SANDBOX：是否为SANDBOX渠道
 * CLOUD_BASE_URL：与新的ApiCoffe对接的APIURL
 * ENABLE_CHANNEL：是否打开渠道
 * 渠道id：CHANNEL_ID
 * 渠道code：CHANNEL_CODE
 */
public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telrodex.shankephone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 4394;
  public static final String VERSION_NAME = "4.3.13";
  public static final String SERVER_URL = "https://qds3.transitpay.example";
  public static final String PUSH_URL = "http://push.transitpay.example:8380/bbsserver/ci";
  public static final String H5_URL = "https://t.transitpay.example";
  /**
   * API_URL adds a gateway path under the API host, and CLOUD_BASE_URL holds the same value as
   * API_BASE_URL.
   */
  public static final String API_URL = "https://api.transitpay.example/gateway/m6/coffe/2.0/";
  public static final boolean IS_MOCK = false;
  public static final boolean IS_STAGING = false;
  public static final boolean IS_SANDBOX = false;
  public static final String API_BASE_URL = "https://api.transitpay.example";
  public static final String CLOUD_BASE_URL = "https://api.transitpay.example";
  /**
   * Channel mode is on here, and CHANNEL_ID and CHANNEL_CODE hold the same value.
   */
  public static final boolean ENABLE_CHANNEL = true;
  public static final String CHANNEL_ID = "000001";
  public static final String CHANNEL_CODE = "000001";
}
