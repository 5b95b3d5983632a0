/*
 * Two static helpers, each of which queries an Android system service on demand and returns a
 * plain value; no state is kept between calls.
 */
package com.landaren.prinevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the current network type and Wi-Fi frequency for the native client core.
 */
public class NetworkInfoReporter {

    public static String getNetworkTypeString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "ethernet";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtype = info.getSubtypeName();
            // Mobile networks report their subtype name, e.g. "LTE", and fall back to "mobile"
            // when that name is null or empty.
            return subtype == null || subtype.isEmpty() ? "mobile" : subtype;
        }
        // Any other connected type reports the platform's type name unchanged.
        return info.getTypeName();
    }

    /**
     * The frequency of the connected Wi-Fi in MHz, or 0 when it cannot be read.
     */
    public static int getWifiFreq(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? 0 : info.getFrequency();
        } catch (SecurityException e) {
            return 0;
        }
    }
}
