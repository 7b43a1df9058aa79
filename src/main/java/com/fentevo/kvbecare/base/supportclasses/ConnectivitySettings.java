/*
 * Holds only the application context of whatever context is passed in, so an instance never keeps
 * a screen's own context alive.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.content.Context;

/**
 * Connectivity settings bound to the application context. Only created through newInstance.
 */
public class ConnectivitySettings {

    private Context context;

    private ConnectivitySettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConnectivitySettings newInstance(Context context) {
        return new ConnectivitySettings(context);
    }
}
