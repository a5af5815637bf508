// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.ExoPlaybackException.
package com.google.android.exoplayer;

/**
 * Only the default constructor here; ExoPlayer's also takes a cause.
 */
public class ExoPlaybackException extends Exception {
}
