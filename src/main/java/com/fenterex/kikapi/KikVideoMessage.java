package com.fenterex.kikapi;

import android.content.Context;
import android.content.Intent;

/**
 * A video sent by URL, with its preview image and playback options.
 */
public class KikVideoMessage extends KikMessage {

    static final String EXTRA_VIDEO_URL = "kik.extra.VIDEO_URL";
    static final String EXTRA_PREVIEW_URL = "kik.extra.PREVIEW_URL";
    static final String EXTRA_AUTOPLAY = "kik.extra.AUTOPLAY";
    static final String EXTRA_LOOP = "kik.extra.LOOP";
    static final String EXTRA_MUTED = "kik.extra.MUTED";

    private final String mVideoUrl;
    private final String mPreviewUrl;
    /**
     * Unset options stay false. writeTo always sends all three, so Kik gets an explicit false
     * rather than a missing extra.
     */
    private boolean mShouldAutoplay;
    private boolean mShouldLoop;
    private boolean mShouldBeMuted;

    public KikVideoMessage(Context context, String videoUrl, String previewUrl) {
        super(context);
        mVideoUrl = videoUrl;
        mPreviewUrl = previewUrl;
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        mShouldAutoplay = shouldAutoplay;
    }

    public void setShouldLoop(boolean shouldLoop) {
        mShouldLoop = shouldLoop;
    }

    public void setShouldBeMuted(boolean shouldBeMuted) {
        mShouldBeMuted = shouldBeMuted;
    }

    /**
     * The video URL is also the shared text, so Kik's plain share screen still sends the link.
     */
    @Override
    void writeTo(Intent intent) {
        // Runs first so every video message also carries the app package and the fallback URLs.
        super.writeTo(intent);
        intent.putExtra(Intent.EXTRA_TEXT, mVideoUrl);
        intent.putExtra(EXTRA_VIDEO_URL, mVideoUrl);
        intent.putExtra(EXTRA_PREVIEW_URL, mPreviewUrl);
        intent.putExtra(EXTRA_AUTOPLAY, mShouldAutoplay);
        intent.putExtra(EXTRA_LOOP, mShouldLoop);
        intent.putExtra(EXTRA_MUTED, mShouldBeMuted);
    }
}
