/*
 * Turns a throwable into text for the user. A NetworkConnectionException maps to a localized
 * resource string, and a ResponseException maps to its server description.
 */
package com.telrodex.shankephone.component.fengmai.io.http.exception;

import android.content.Context;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;

public class ErrorMessages {

    private static final String TAG = ErrorMessages.class.getSimpleName();

    public static String getMessageText(Context context, Throwable throwable) {

        // Stays empty for null input and for any exception type not matched below, so callers get
        // "" rather than null.
        String displayMessage = "";
        if (throwable == null) {
            LogFacade.error(TAG, "throwable is null");
        } else {
            if (throwable instanceof NetworkConnectionException) {
                displayMessage = context.getString(R.string.fm_error_message_network);
            } else if (throwable instanceof ResponseException) {
                displayMessage = ((ResponseException) throwable).getDescription();
            }

            LogFacade.debug(TAG, "Exception: %s%nError message:%s" , throwable.getMessage(), displayMessage);
        }
        return displayMessage;
    }

}
