package com.growingio.android.sdk.autoburry;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Stand-in for the GrowingIO analytics agent (an outside SDK that no registry serves): it accepts
 * the events the app reports and sends nothing anywhere.
 */
public final class VdsAgent {

    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void showToast(Toast toast) {
    }

    public static void trySaveNewWindow() {
    }
}
