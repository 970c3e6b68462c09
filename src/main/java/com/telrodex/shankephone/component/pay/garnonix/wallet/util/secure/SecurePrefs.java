/*
 * Wraps one SharedPreferences file in private mode. Its getters pass the defaults straight
 * through, and its editor chains put calls that are written only on commit(). Every instance opens
 * the same file through the application context, so all instances see the same data. Values are
 * stored as given.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The wallet's private preferences file (account, token and flags of the signed-in user).
 */
public class SecurePrefs {
    private static final String PREFS_NAME = "wallet_secure_prefs";

    private final SharedPreferences prefs;

    public SecurePrefs(Context context) {
        // The application context keeps no Activity alive, and the fixed name makes every instance
        // read and write the same file.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    /**
     * Each call starts a separate editor, and its changes stay invisible to readers until that
     * editor commits.
     */
    public SecureEditor edit() {
        return new SecureEditor(prefs.edit());
    }

    public static class SecureEditor {
        private final SharedPreferences.Editor editor;

        SecureEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public SecureEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public SecureEditor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public SecureEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public SecureEditor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        /**
         * commit writes on the calling thread and returns false if the write failed. Puts on an
         * editor that is never committed are lost.
         */
        public boolean commit() {
            return editor.commit();
        }
    }
}
