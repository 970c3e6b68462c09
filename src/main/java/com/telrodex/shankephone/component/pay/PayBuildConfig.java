/*
 * Compile-time constants for the pay component's release build with debugging off: package ID,
 * flavor, version, base URL, app and platform type strings, and WECHAT_APP_ID. Being static final
 * primitives and strings, they are inlined into any code that reads them.
 */
package com.telrodex.shankephone.component.pay;

public final class PayBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telrodex.shankephone.component.pay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BASE_URL = "https://plugin.example/";
  public static final String APP_TYPE = "4";
  public static final String PLATFORM_TYPE = "01";
  public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
}
