/*
 * Wraps one ExoPlayer (v1 API) with two renderer slots, shared through a lazily created singleton.
 * loadVideo builds an HTTP extractor source for a URL and prepares audio and video renderers, and
 * playback starts once ready. The player listener reports STATE_READY to an OnVideoStartedListener
 * and loops by seeking to 0 at STATE_ENDED. reset releases the player and builds a fresh one with
 * the same listener setup. mVideoRenderer is assigned only in loadVideo, so setSurface targets the
 * renderer from the most recent load. Audio and decoder callbacks are only logged.
 */
package com.zenvolia.player;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.zenvolia.util.LogUtils;

public class ZenvoliaPlayerController implements MediaCodecAudioTrackRenderer.EventListener {

    private static final String TAG = LogUtils.makeLogTag(ZenvoliaPlayerController.class);

    /**
     * 64 * 1024 * 64 = 4,194,304 bytes per allocator segment.
     */
    public static final int BUFFER_SEGMENT_SIZE = 64 * 1024 * 64;
    /**
     * Ten segments give a total buffer of 41,943,040 bytes for the sample source.
     */
    public static final int BUFFER_SEGMENT_COUNT = 10;
    /**
     * Matches the two renderers, audio and video, passed to prepare.
     */
    private static final int RENDERERS_NUMBER = 2;
    private static ZenvoliaPlayerController sInstance;

    private ExoPlayer mExoPlayer;
    private TrackRenderer mVideoRenderer;
    private OnVideoStartedListener mOnVideoStartedListener;

    /**
     * The constructor is also public, so this shared instance is not the only one possible.
     */
    public static ZenvoliaPlayerController getInstance() {
        if (sInstance == null) {
            sInstance = new ZenvoliaPlayerController();
        }
        return sInstance;
    }

    public ZenvoliaPlayerController() {
        initPlayer();
    }

    private void initPlayer() {
        mExoPlayer = ExoPlayer.Factory.newInstance(RENDERERS_NUMBER);

        mExoPlayer.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // Not guarded against repeats, so the listener can be called again whenever
                    // the player re-enters READY.
                    case ExoPlayer.STATE_READY:
                        if (mOnVideoStartedListener != null) {
                            mOnVideoStartedListener.onVideoStarted();
                        }
                        break;
                    case ExoPlayer.STATE_ENDED:
                        // loop playback
                        mExoPlayer.seekTo(0);
                        break;
                }
            }

            @Override
            public void onPlayWhenReadyCommitted() {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {

            }
        });
    }

    public void setOnVideoStartedListener(
            OnVideoStartedListener onVideoStartedListener) {
        this.mOnVideoStartedListener = onVideoStartedListener;
    }

    public void loadVideo(String url) {
        Uri uri = Uri.parse(url);
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        // Uses the system "http.agent" property as user agent, and REJECT_PAYWALL_TYPES makes the
        // source reject content types that match that predicate.
        HttpDataSource httpDataSource =
                new DefaultHttpDataSource(System.getProperty("http.agent"),
                        HttpDataSource.REJECT_PAYWALL_TYPES);

        ExtractorSampleSource sampleSource =
                new ExtractorSampleSource(uri, httpDataSource, allocator,
                        BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT, new Extractor[0]);

        // Audio renderer events are posted on the main looper to this controller's EventListener
        // methods.
        TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                null, true, new Handler(Looper.getMainLooper()), this);

        mVideoRenderer = new MediaCodecVideoTrackRenderer(sampleSource,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        // Set before prepare so playback begins as soon as the player reaches READY.
        mExoPlayer.setPlayWhenReady(true);
        mExoPlayer.prepare(audioRenderer, mVideoRenderer);
    }

    public void reset() {
        mExoPlayer.stop();
        // release frees the player's resources; a new player is then built below, while the
        // OnVideoStartedListener field is kept because it belongs to this object.
        mExoPlayer.release();
        mExoPlayer = null;
        mVideoRenderer = null;

        initPlayer();
    }

    public void setSurface(Surface surface) {
        // Delivers the surface to the video renderer from the latest loadVideo.
        mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                surface);
        mExoPlayer.setRendererEnabled(MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, true);
    }

    public void clearSurface() {
        mExoPlayer.setRendererEnabled(MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, false);
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        // Each of these callbacks only writes a debug log and does not stop or reset playback.
        LogUtils.LOGD(TAG, "onAudioTrackInitializationError", e);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        LogUtils.LOGD(TAG, "onAudioTrackWriteError", e);
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        LogUtils.LOGD(TAG, "onDecoderInitializationError", e);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        LogUtils.LOGD(TAG, "onCryptoError", e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        LogUtils.LOGD(TAG, "onDecoderInitialized" + " s: " + decoderName + " l: " +
                elapsedRealtimeMs + " l1: " + initializationDurationMs);
    }

    public interface OnVideoStartedListener {
        void onVideoStarted();
    }
}
