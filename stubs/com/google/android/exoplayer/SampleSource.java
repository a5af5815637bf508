// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.SampleSource.
package com.google.android.exoplayer;

public interface SampleSource {
}
