package com.zenvolia.service;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses a plain Application, so the app's own Application class does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceAccessibilityFtueTest {

    @Test
    public void overlayOpensAndClosesOnTouch() {
        ServiceController<ServiceAccessibilityFtue> controller =
                Robolectric.buildService(ServiceAccessibilityFtue.class).create();
        ServiceAccessibilityFtue service = controller.get();
        ShadowWindowManagerImpl windows =
                Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));

        List<View> shown = windows.getViews();
        // create() alone adds exactly one overlay window.
        assertEquals(1, shown.size());

        long now = SystemClock.uptimeMillis();
        // A single DOWN is enough: the service stops itself without waiting for an UP.
        shown.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shadowOf(service).isStoppedBySelf());

        controller.destroy();
        // Destroying the service removes its overlay window.
        assertTrue(windows.getViews().isEmpty());
    }
}
