// Stand-in for ExoPlayer r1.4's DrmSessionManager (only ever passed as null).
package com.google.android.exoplayer;

/**
 * Has no methods here, unlike ExoPlayer's real interface.
 */
public interface DrmSessionManager {
}
