package com.growingio.android.sdk.instrumentation;

/**
 * Stand-in for the GrowingIO analytics SDK's marker on instrumented listener methods.
 */
public @interface Instrumented {
}
