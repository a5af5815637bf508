// Stand-in for GCM's com.google.android.gms.iid.InstanceIDListenerService: a Service whose onTokenRefresh subclasses override.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /**
     * Nothing calls this; GCM's service calls it when tokens need refreshing.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
