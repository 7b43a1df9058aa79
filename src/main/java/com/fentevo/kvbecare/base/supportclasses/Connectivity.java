package com.fentevo.kvbecare.base.supportclasses;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Network helpers for the request parameters.
 */
public class Connectivity {

    /**
     * The device's IPv4 address as dotted text. The Wi-Fi address is used when there is one,
     * otherwise the first non-loopback IPv4 address of any interface, otherwise "0.0.0.0".
     */
    public static String getWifiIPAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                    // getIpAddress is little-endian: the lowest byte is the first part.
                    int ip = wifiInfo.getIpAddress();
                    return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                            ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
                }
            }
        } catch (SecurityException e) {
            // ACCESS_WIFI_STATE missing: fall through to the interfaces.
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // No readable interface.
        }
        return "0.0.0.0";
    }
}
