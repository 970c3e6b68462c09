// Stand-in for the CMPay IPOS plugin's Global (com.brinofen.b2c, not served on Maven Central).
package com.brinofen.b2c.api.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Global {

    private Global() {
    }

    /**
     * Today as yyyyMMdd.
     */
    public static String getDateSimpleString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
