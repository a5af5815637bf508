/*
 * Relays internet-availability changes inside the app through LocalBroadcastManager.
 * postNetworkChange sends a NETWORK_ACTION intent carrying a boolean, and each registered subclass
 * gets it in onNetworkConnectivityChanged. Registering, unregistering and sending all use the
 * application instance's manager, so the broadcasts stay in this process. A receiver should be
 * unregistered when its owner goes away.
 */
package com.zenvolia.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolia.util.ZenvoliaApp;

public abstract class InnerConnectivityReceiver extends BroadcastReceiver {
  public static final String NETWORK_ACTION = "NETWORK_ACTION";
  public static final String KEY_INTERNET_AVAILABLE = "KEY_INTERNET_AVAILABLE";

  @Override public void onReceive(final Context context, final Intent intent) {
    final String action = intent.getAction();
    if (action.equals(NETWORK_ACTION)) {
      // A missing extra reads as false, meaning no connection.
      onNetworkConnectivityChanged(intent.getBooleanExtra(KEY_INTERNET_AVAILABLE, false));
    }
  }

  protected abstract void onNetworkConnectivityChanged(boolean available);

  public static void registerReceiver(InnerConnectivityReceiver receiver) {
    LocalBroadcastManager.getInstance(ZenvoliaApp.getInstance()).registerReceiver(receiver, new IntentFilter(NETWORK_ACTION));
  }

  public static void unregisterReceiver(InnerConnectivityReceiver receiver) {
    LocalBroadcastManager.getInstance(ZenvoliaApp.getInstance()).unregisterReceiver(receiver);
  }

  public static void postNetworkChange(boolean available) {
    Intent data = new Intent(NETWORK_ACTION);
    data.putExtra(KEY_INTERNET_AVAILABLE, available);
    LocalBroadcastManager.getInstance(ZenvoliaApp.getInstance()).sendBroadcast(data);
  }
}
