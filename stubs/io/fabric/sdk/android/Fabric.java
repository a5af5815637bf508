// Stand-in for Fabric's io.fabric.sdk.android.Fabric: starting kits only logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Returns void; Fabric's with returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        Log.i("Fabric", "with " + kits.length + " kit(s)");
    }
}
