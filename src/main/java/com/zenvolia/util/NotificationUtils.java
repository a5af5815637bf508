package com.zenvolia.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * A wrapper class for handling Toasts.
 */
public abstract class NotificationUtils {

    /**
     * Show a Toast with a certain message.
     * @param context Application context
     * @param message String to display by Toast
     */
    public static void showMessage(final Context context, final String message) {
        // LENGTH_LONG is used for every message shown through this class.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Show a Toast with a certain message.
     * @param context Application context
     * @param messageId Integer StringRes reference.
     */
    public static void showMessage(final Context context, @StringRes final int messageId) {
        // The text is resolved by UIUtils, not the given context, so the context only hosts the
        // Toast.
        final String text = UIUtils.getString(messageId);
        showMessage(context, text);
    }

}
