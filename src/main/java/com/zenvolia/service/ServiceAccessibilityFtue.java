/*
 * Shows a full-screen translucent overlay over other apps from a started service and removes it
 * when the service is destroyed; pressing or dragging anywhere on the overlay calls stopSelf,
 * which leads to onDestroy removing the window.
 */
package com.zenvolia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenvolia.R;

/**
 * Gives the user an FTUE overlay explaining the accessibility setup;
 * touching the overlay stops the service
 */
public class ServiceAccessibilityFtue extends Service {

    private WindowManager mWindowManager;
    private View mFtueOverlay;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFtueOverlay = inflater.inflate(R.layout.accessibility_ftue_overlay, null);

        // TYPE_PHONE lets the overlay draw above other apps, and FLAG_NOT_FOCUSABLE keeps key
        // input going to the window beneath while touches on the overlay still arrive here.
        WindowManager.LayoutParams paramsOverlay = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsOverlay.gravity = Gravity.TOP | Gravity.LEFT;
        paramsOverlay.x = 0;
        paramsOverlay.y = 0;

        mFtueOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A down or move event stops the service; any other action returns false and is
                // left unhandled.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopSelf();
                    return true;
                }
                return false;
            }
        });
        mWindowManager.addView(mFtueOverlay, paramsOverlay);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This removes the window that onCreate added.
        mWindowManager.removeView(mFtueOverlay);
        mFtueOverlay = null;
    }
}
