/*
 * Stateless helpers that format device network details as text for request parameters.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * Network helpers for the request parameters.
 */
public class Connectivity {

    /**
     * The device's Wi-Fi IPv4 address as dotted text, "0.0.0.0" when there is none.
     */
    public static String getWifiIPAddress(Context context) {
        // The application context is used so the service is not tied to the calling screen.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress is little-endian: the lowest byte is the first part.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
