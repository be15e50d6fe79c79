/*
 * Reports whether the active network is connected, asking the system's ConnectivityManager afresh
 * on each call rather than following changes.
 */
package com.elberex.core.services.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkStateProvider {

    private final Context context;

    @Inject
    public NetworkStateProvider(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
