/*
 * Static helpers for showing and hiding the soft keyboard through the InputMethodManager system
 * service, and for reading dimensions and strings from the resources of the application object
 * returned by ZenvoliaApp.getInstance().
 */
package com.zenvolia.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * General UI utils.
 */
public abstract class UIUtils {

    /**
     * Utility method for hiding soft keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            // The focused view is kept in a local so its window token can still be passed to the
            // input manager after its focus is cleared.
            final View view = activity.getCurrentFocus();
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Utility method for showing soft keyboard.
     */
    public static void showKeyboard(EditText et) {
        // A null EditText is ignored rather than dereferenced.
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) et.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }

    public static int dpToPx(int dp) {
        final float density = ZenvoliaApp.getInstance().getResources().getDisplayMetrics().density;
        // Scales by the display density and rounds to the nearest pixel, e.g. 10 dp at density 1.5
        // gives Math.round(15.0) = 15 px.
        return Math.round(dp * density);
    }

    public static int getDimension(int dimenResId) {
        // Resources.getDimension returns a float pixel value for the current display, rounded here
        // to the nearest int.
        return Math.round(ZenvoliaApp.getInstance().getResources().getDimension(dimenResId));
    }

    public static String getString(final int stringResId) {
        return ZenvoliaApp.getInstance().getResources().getString(stringResId);
    }
}
