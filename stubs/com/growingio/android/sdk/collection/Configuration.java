package com.growingio.android.sdk.collection;

/**
 * Stand-in for the GrowingIO analytics SDK's start options (an outside SDK that no registry
 * serves); the stand-in sends nothing, so the options change nothing.
 */
public class Configuration {

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
