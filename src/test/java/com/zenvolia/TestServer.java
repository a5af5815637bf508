package com.zenvolia;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.GifApiServer;

/** The GIF API replacement for tests: started once, before the first application, and pointed at by zenvolia.server. */
public final class TestServer {

    private static GifApiServer sServer;

    public static synchronized GifApiServer start() throws Exception {
        if (sServer == null) {
            sServer = GifApiServer.start(0);
            System.setProperty("zenvolia.server", sServer.url());
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds, while network and downloads finish on their threads. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + condition);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private TestServer() {
    }
}
