// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.upstream.Allocator.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
