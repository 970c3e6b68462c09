package com.telrodex.framework;

/**
 * Build constants of the framework module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
