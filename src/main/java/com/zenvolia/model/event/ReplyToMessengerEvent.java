/*
 * Pairs a file Uri with a metadata string. The class sets both only in its constructor and exposes
 * them through getters.
 */
package com.zenvolia.model.event;

import android.net.Uri;

/**
 * Carries the file and metadata to reply with.
 */
public class ReplyToMessengerEvent {
    public ReplyToMessengerEvent(Uri fileUri, String shareMetadata) {
        mFileUri = fileUri;
        mMetadata = shareMetadata;
    }

    Uri mFileUri;
    String mMetadata;

    public Uri getFileUri() {
        return mFileUri;
    }

    public String getMetadata() {
        return mMetadata;
    }
}
