/*
 * Keys for reading fields of a server response (code, message, columns, results, objects), plus
 * the simple names of four network exception classes as text. KEY_RESULTS and KEY_RESULTS_ALT hold
 * the same "results" key.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

public class ResponseConstants {

  public static final String KEY_RES_CODE = "resCode";

  public static final String KEY_RES_MSG = "resMsg";

  public static final String KEY_COLUMNS = "columns";

  public static final String KEY_RESULTS = "results";

  public static final String KEY_OBJS = "objs";

  public static final String KEY_RESULTS_ALT = "results";

  public static final String EXC_MALFORMED_URL = "MalformedURLException";

  public static final String EXC_CONNECT = "ConnectException";

  public static final String EXC_IO = "IOException";

  public static final String EXC_SOCKET_TIMEOUT = "SocketTimeoutException";

}
