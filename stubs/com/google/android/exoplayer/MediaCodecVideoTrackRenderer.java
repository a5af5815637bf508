// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.MediaCodecVideoTrackRenderer: draws no video.
package com.google.android.exoplayer;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public MediaCodecVideoTrackRenderer(SampleSource source, int videoScalingMode) {
    }
}
