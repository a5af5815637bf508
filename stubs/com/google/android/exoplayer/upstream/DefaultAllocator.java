// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.upstream.DefaultAllocator: allocates nothing.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
