/*
 * Answers whether the device has a connected active network by asking the platform connectivity
 * service. It checks only the connection state reported for the active network.
 */
package com.midevex.piceffects.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of failing on a null reference.
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
