/*
 * Host shim for the hidden platform interface that ACRA 4.9.2 uses and android-all 15 lacks.
 * On the test class path only: a phone has it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
