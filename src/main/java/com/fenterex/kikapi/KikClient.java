package com.fenterex.kikapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvolia.util.NavigationUtils;

/**
 * Hands messages to the Kik app; without Kik the user is sent to its store page.
 */
public class KikClient {

    /**
     * Kik's Android package name. It is both the Intent target and the store page opened when Kik
     * is missing.
     */
    private static final String KIK_PACKAGE = "kik.android";

    private static KikClient sInstance;

    public static KikClient getInstance() {
        if (sInstance == null) {
            sInstance = new KikClient();
        }
        return sInstance;
    }

    public void sendKikMessage(Context context, KikMessage message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(KIK_PACKAGE);
        intent.setType("text/plain");
        // A context that is not an activity can only start an activity with this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        message.writeTo(intent);

        // No matching activity means Kik is missing or cannot take this share, so its store page
        // opens instead.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            NavigationUtils.openPlayStoreWithPackage(context, KIK_PACKAGE);
        } else {
            context.startActivity(intent);
        }
    }
}
