/*
 * Starts ServiceDetectApplications on every broadcast it receives, without checking the intent's
 * action, so the receiver's registration alone decides which events trigger it.
 */
package com.zenvolia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvolia.service.ServiceDetectApplications;

/**
 * Receives the device boot event and starts ServiceDetectApplications.
 */

public  class OnBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, ServiceDetectApplications.class);
        // If the service is already running, Android passes this intent to the same instance again
        // instead of creating a second one.
        context.startService(serviceIntent);
    }

}
