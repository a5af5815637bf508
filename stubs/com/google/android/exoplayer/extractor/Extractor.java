// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.extractor.Extractor.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
