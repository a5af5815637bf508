package com.zenvolia;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Starts a new registration when the instance ID token is refreshed
 */

public class ZenvoliaInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "ZenvoliaInstanceIDLS";

    /**
     * Every token refresh starts RegistrationIntentService again, so the new token gets registered
     * the same way as the first one.
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
