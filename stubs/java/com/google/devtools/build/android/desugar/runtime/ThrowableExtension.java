// Stand-in for the desugar runtime's ThrowableExtension (Android desugar, not served on Maven Central):
// the call the code makes, printStackTrace, on the platform's own Throwable.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
