// Stand-in for com.flurry.android.FlurryAgent: init only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

    /**
     * Only logs here; the real init starts Flurry analytics.
     */
    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "init " + apiKey);
    }
}
