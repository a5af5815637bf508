package com.zenvolia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvolia.ui.widget.InnerConnectivityReceiver;

/**
 * Receives the system's connectivity broadcasts and passes real changes of the online state on to
 * the in-process receivers.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * The last online state seen. It is false until initialConfig runs, so a connected broadcast
     * before that reports a change.
     */
    private static boolean sIsConnected;

    /**
     * Records the state at start, so the first broadcast only reports an actual change.
     */
    public static void initialConfig() {
        sIsConnected = isConnected(ZenvoliaApp.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected(context);
        // A broadcast that repeats the known state posts nothing, e.g. a move between two
        // connected networks.
        if (connected != sIsConnected) {
            sIsConnected = connected;
            InnerConnectivityReceiver.postNetworkChange(connected);
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
