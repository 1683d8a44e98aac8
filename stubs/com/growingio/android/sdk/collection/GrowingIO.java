package com.growingio.android.sdk.collection;

import android.app.Application;

/**
 * Stand-in for the GrowingIO analytics SDK (an outside SDK that no registry serves): starting it
 * does nothing, and nothing is sent anywhere.
 */
public class GrowingIO {
    public static void startWithConfiguration(Application application, Configuration configuration) {
    }
}
