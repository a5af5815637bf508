// Stand-in for ThinDownloadManager's com.thin.downloadmanager.DownloadRequest: a source Uri, a destination path and a listener.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    final Uri mUri;
    Uri mDestinationUri;
    DownloadStatusListener mListener;
    int mId;
    volatile boolean mCancelled;

    public DownloadRequest(Uri uri) {
        mUri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        mDestinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        mListener = listener;
        return this;
    }
}
