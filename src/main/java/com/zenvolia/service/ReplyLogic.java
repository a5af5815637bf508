package com.zenvolia.service;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.zenvolia.R;
import com.zenvolia.util.ValidMessengerApps;

/**
 * The reply step after a GIF was handed to the messenger: a hint over the messenger's share screen
 * to pick the conversation. The hint ignores touches and goes away on the next click, when another
 * app comes to the front, or after a few seconds.
 */
public class ReplyLogic {

    private static final long HINT_DURATION = 5000;

    private final WindowManager mWindowManager;
    private final LayoutInflater mInflater;
    /**
     * Main looper, so the timed removal runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts at NONE, so no hint is shown before any messenger has been seen.
     */
    private ValidMessengerApps mLastApp = ValidMessengerApps.NONE;
    private ValidMessengerApps mReplyApp;
    private View mHint;

    private final Runnable mRemoveHint = new Runnable() {
        @Override
        public void run() {
            removeHint();
        }
    };

    public ReplyLogic(WindowManager windowManager, LayoutInflater inflater) {
        mWindowManager = windowManager;
        mInflater = inflater;
    }

    public void scan(AccessibilityEvent event, ValidMessengerApps app) {
        if (app != ValidMessengerApps.NONE) {
            // Events from other apps keep the last messenger, so a hint targets the messenger seen
            // most recently.
            mLastApp = app;
        }
        if (mHint == null) {
            return;
        }
        // This app's own windows (MetadataSendActivity) come between the panel and the messenger.
        boolean otherApp = app != mReplyApp && !mInflater.getContext().getPackageName().equals(String.valueOf(event.getPackageName()));
        // Any click removes the hint, even inside the messenger. A window change removes it only
        // outside both the reply messenger and this app.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED
                || (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && otherApp)) {
            removeHint();
        }
    }

    public void startReply(boolean showHint) {
        // Drops any earlier hint and its timer, so at most one hint is attached at a time.
        removeHint();
        if (!showHint || mLastApp == ValidMessengerApps.NONE) {
            return;
        }
        // Fixed here, so later scans compare against the messenger the gif went to.
        mReplyApp = mLastApp;
        // TYPE_PHONE draws over other apps, and the flags let touches and focus pass to the
        // messenger below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 100 pixels up from the bottom edge, because gravity is BOTTOM.
        params.y = 100;
        mHint = mInflater.inflate(R.layout.reply_hint, null);
        mWindowManager.addView(mHint, params);
        // Removed after 5000 ms unless a scan removes it first.
        mHandler.postDelayed(mRemoveHint, HINT_DURATION);
    }

    private void removeHint() {
        // The timer is cancelled first so a pending run cannot remove a later hint.
        mHandler.removeCallbacks(mRemoveHint);
        if (mHint != null) {
            mWindowManager.removeView(mHint);
            mHint = null;
        }
    }
}
