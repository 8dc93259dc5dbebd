/*
 * Reports connectivity from the currently active network only. Both checks read a fresh
 * NetworkInfo on every call.
 */
package com.sylanex.hanson.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online before the app calls its servers.
 */
public class NetworkCheck {

    private final Context context;

    public NetworkCheck(Context context) {
        this.context = context;
    }

    private NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no active network or no connectivity service, and both public checks
        // treat that as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Online over Wi-Fi, Ethernet or a mobile network of 3G speed or better.
     */
    public boolean isConnectedFast() {
        NetworkInfo info = getNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected type other than mobile, such as Wi-Fi or Ethernet, counts as fast.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            // These are 2G-class subtypes. Every other mobile subtype, including unknown, counts
            // as fast.
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
