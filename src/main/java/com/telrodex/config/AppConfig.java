/*
 * Holds fixed build values: debugging off, the release build type, the product flavor, version
 * code 1 named "1.0", and the base address for H5 pages.
 */
package com.telrodex.config;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telrodex.componentservice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  /**
   * H5页面基地址
   */
  public static final String H5_BASE_URL = "https://events.example/file/h5/appUni/product";
}
