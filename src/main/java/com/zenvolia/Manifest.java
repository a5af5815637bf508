package com.zenvolia;

/**
 *
 * Application level permissions
 */
public final class Manifest {
    /**
     * Lowercase nested name mirrors the platform Manifest.permission layout for permission
     * constants.
     */
    public static final class permission {
        /**
         * Permission to receive GCM push
         */
        public static final java.lang.String C2D_MESSAGE = "com.zenvolia.mgifapp.permission.C2D_MESSAGE";
    }
}
