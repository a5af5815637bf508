package com.zenvolia.util;

import android.os.Build;

public class CompatibilityUtils {

    /**
     * MP4 playback on a SurfaceView needs Jelly Bean; older devices get the GIF instead.
     */
    public static boolean canPlayVideo() {
        // JELLY_BEAN is API 16; lower levels return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
