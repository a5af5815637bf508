// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.upstream.DefaultHttpDataSource: opens nothing.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.util.Predicate;

public class DefaultHttpDataSource implements HttpDataSource {

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
    }
}
