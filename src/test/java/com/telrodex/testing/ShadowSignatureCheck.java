package com.telrodex.testing;

import android.content.Context;

import com.telrodex.framework.security.SignatureChecker;
import com.telrodex.shankephone.utils.AppInitializer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the host has no signing certificate, so tests begin behind the signature check.
 * Listed in com/telrodex/robolectric.properties, which covers the test packages and not the start.
 */
public class ShadowSignatureCheck {

    @Implements(SignatureChecker.class)
    public static class ShadowSignatureChecker {
        @Implementation
        public static boolean verifySignature(Context context) {
            return true;
        }
    }

    @Implements(AppInitializer.class)
    public static class ShadowAppInitializer {
        @Implementation
        public static boolean verifySignature(Context context) {
            return true;
        }
    }
}
