// Stand-in for desugar's runtime ThrowableExtension (not served by Maven Central; the D8/desugar
// tool rewrites try-with-resources calls to it): prints a throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
