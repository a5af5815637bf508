// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.MediaCodecTrackRenderer: decodes nothing.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }
}
