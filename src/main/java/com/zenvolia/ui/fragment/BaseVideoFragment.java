/*
 * Plays a video from the app's assets through an ExoPlayer with one audio and one video renderer.
 * A subclass first passes its SurfaceView to setVideoSV, which builds the player, and then calls
 * loadVideo with an asset path. The surface is attached only once the player reports ready. When
 * playback ends the player is released and rebuilt, and every state change is passed on to
 * onVideoStateChanged. mIsPlaying and mIsPreparing stop loadVideo from preparing again while a
 * clip is loading or running.
 */
package com.zenvolia.ui.fragment;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.AssetDataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

public class BaseVideoFragment extends Fragment {

    /**
     * Matches the two renderers, audio and video, that loadVideo hands to prepare.
     */
    private static final int RENDERERS_NUMBER = 2;

    private ExoPlayer mExoPlayer;
    private MediaCodecVideoTrackRenderer mVideoRenderer;

    private SurfaceView mVideoSV;
    private boolean mIsPlaying, mIsPreparing;

    protected void setVideoSV(SurfaceView videoSV) {
        mVideoSV = videoSV;
        setUpVideoPlayer();
    }

    private void setUpVideoPlayer() {
        mExoPlayer = ExoPlayer.Factory.newInstance(RENDERERS_NUMBER);
        mExoPlayer.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playerState) {
                switch (playerState) {
                    case ExoPlayer.STATE_READY: {
                        mIsPreparing = false;
                        // The surface is sent to the video renderer only on ready, so mVideoSV
                        // must be set before any video becomes ready.
                        mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                                mVideoSV.getHolder().getSurface());
                        mIsPlaying = true;
                        break;
                    }
                    case ExoPlayer.STATE_ENDED: {
                        mIsPlaying = false;
                        // A released player is not reused, so a fresh one is built. The hook then
                        // runs with the ended state and can call loadVideo on the new player,
                        // because mIsPlaying is already false.
                        mExoPlayer.release();
                        mExoPlayer = null;
                        setUpVideoPlayer();
                        break;
                    }
                }
                onVideoStateChanged(playerState);
            }

            @Override
            public void onPlayWhenReadyCommitted() { }

            @Override
            public void onPlayerError(ExoPlaybackException e) { mIsPreparing = false; }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player goes with its surface and reports nothing more; a new view sets up a new one.
        mExoPlayer.release();
        mIsPlaying = mIsPreparing = false;
    }

    protected void loadVideo(String assetRelativePath) {
        if (!mIsPlaying && !mIsPreparing) {
            Allocator allocator = new DefaultAllocator(4194304);
            AssetDataSource dataSource = new AssetDataSource(getActivity());
            ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse("file:///android_asset/"
                        + assetRelativePath),
                    dataSource, allocator,
                    41943040);

            TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                    null, true, new Handler(Looper.getMainLooper()), null);
            mVideoRenderer = new MediaCodecVideoTrackRenderer(sampleSource,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            // Play-when-ready is set before prepare so playback starts as soon as the player
            // reaches ready.
            mExoPlayer.setPlayWhenReady(true);
            mExoPlayer.prepare(audioRenderer ,mVideoRenderer);

            mIsPreparing = true;
        }
    }

    protected void onVideoStateChanged(int playerState) { }
}
