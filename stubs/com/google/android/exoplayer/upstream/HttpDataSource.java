// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.upstream.HttpDataSource.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.util.Predicate;

public interface HttpDataSource extends DataSource {

    /**
     * Tests nothing; ExoPlayer's predicate rejects empty, HTML, XML and most text content types.
     */
    Predicate<String> REJECT_PAYWALL_TYPES = new Predicate<String>() {
    };
}
