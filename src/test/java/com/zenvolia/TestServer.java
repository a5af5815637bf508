package com.zenvolia;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolia.model.Gif;
import com.zenvolia.ui.fragment.GifListFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import server.GifApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the GIF API replacement, started once before the first application and pointed at by
 * zenvolia.server, and the main looper run while it answers.
 */
public final class TestServer {

    /**
     * One server for the whole JVM, created under the synchronized start().
     */
    private static GifApiServer sServer;

    public static synchronized GifApiServer start() throws Exception {
        if (sServer == null) {
            sServer = GifApiServer.start(0);
            // The property is set only on the first start. Applications created later all read the
            // same URL.
            System.setProperty("zenvolia.server", sServer.url());
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds, while network and downloads finish on their threads. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The 15 s limit is wall-clock time. A condition already true returns after a single idle.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + condition);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Runs whatever the last callback posted before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Whether the server has received a report containing the text. */
    public static Callable<Boolean> reported(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // start() returns the existing server here, and its reports are reread on every
                // call.
                return start().reports().toString().contains(text);
            }
        };
    }

    /** The next activity the app started, once there is one. */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept here
                // so it is not lost.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Has the list fragment load the page at pos; the gifs it hands on, or null when the load fails. */
    public static List<? extends Gif> loaded(GifListFragment fragment, String pos) throws Exception {
        // One-element arrays let the anonymous listener write results that this method then reads.
        final List<?>[] gifs = new List<?>[1];
        final boolean[] done = {false};
        fragment.loadData(pos, new GifListFragment.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(List<? extends Gif> loaded) {
                gifs[0] = loaded;
                done[0] = true;
            }

            @Override
            public void onDataLoadFailed(RetrofitError error) {
                // On failure gifs[0] stays null, which is what the caller receives.
                done[0] = true;
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        return (List<? extends Gif>) gifs[0];
    }

    /** Taps the view as a finger does, the given number of times, and lets the tap settle. */
    public static void tap(View view, int taps) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++) {
            // Taps are 100 ms apart and each lasts 10 ms, at (5, 5) in the view. For 3 taps, the
            // downs come at time, time + 100 and time + 200.
            long down = time + i * 100;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // Advances the looper one second so clicks posted with a delay get to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private TestServer() {
    }
}
