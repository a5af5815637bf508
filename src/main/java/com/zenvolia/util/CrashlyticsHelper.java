package com.zenvolia.util;

import com.crashlytics.android.Crashlytics;

/**
 * Single entry point for crash-report breadcrumbs and non-fatal exceptions.
 */
public class CrashlyticsHelper {

    /**
     * A breadcrumb only. It is sent along with the next crash or non-fatal report.
     */
    public static void log(String msg) {
        Crashlytics.log(msg);
    }

    public static void log(int priority, String tag, String msg) {
        Crashlytics.log(priority, tag, msg);
    }

    /**
     * Reported as non-fatal; the app keeps running.
     */
    public static void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
