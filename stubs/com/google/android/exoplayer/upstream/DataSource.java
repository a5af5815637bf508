// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.upstream.DataSource.
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
