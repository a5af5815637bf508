package com.zenvolia.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The process's event bus. Subscribers touch views, so an event posted off the main thread is
 * delivered on it.
 */
public class BusManager {

    private static final Bus sBus = new Bus() {
        @Override
        public void post(final Object event) {
            // A thread without a looper gets null from myLooper, so it takes the handler branch
            // too.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // This re-enters this override on the main looper, where it takes the
                        // super.post branch.
                        sBus.post(event);
                    }
                });
            }
        }
    };

    public static Bus getBus() {
        return sBus;
    }
}
