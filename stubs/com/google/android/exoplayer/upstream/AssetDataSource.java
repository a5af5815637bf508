// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.upstream.AssetDataSource: opens nothing.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class AssetDataSource implements DataSource {

    public AssetDataSource(Context context) {
    }
}
