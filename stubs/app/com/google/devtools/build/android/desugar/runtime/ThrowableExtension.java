/*
 * Stands in for the desugar runtime helper of the same name, which the Android build's desugaring
 * step adds and no registry serves. MultiSelectDialog and TextWatcherCNIC call only
 * printStackTrace(Throwable), so that is all this replacement has. Compiled into the app.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
