// Stand-in for ExoPlayer r1.4's com.google.android.exoplayer.ExoPlayer: no decoding; prepare reports STATE_READY.
package com.google.android.exoplayer;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer {

    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    public interface ExoPlayerComponent {
    }

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer();
        }
    }

    private final Handler mHandler = new Handler();
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mPlayWhenReady;

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Only stored here; the real player also calls onPlayWhenReadyCommitted on its listeners.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    /**
     * Does nothing here, unlike the real player's seek.
     */
    public void seekTo(long positionMs) {
    }

    /**
     * Posts STATE_READY to every listener without using the renderers. The real player prepares
     * them and reports its earlier states first.
     */
    public void prepare(TrackRenderer... renderers) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListeners) {
                    listener.onPlayerStateChanged(mPlayWhenReady, STATE_READY);
                }
            }
        });
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        mListeners.clear();
    }

    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
    }

    public void setRendererEnabled(int rendererIndex, boolean enabled) {
    }
}
