/*
 * Holds a fixed integer resource id for the app name string.
 */
package com.telrodex.shankephone.tileview;

public final class Resources2 {
    public static final class Strings {
        public static final int app_name = 2131624027;
    }
}
