package com.zenvolia;

import com.zenvolia.util.ZenvoliaApp;

/** The app under test (robolectric.properties): the GIF API replacement is up before ZenvoliaApp reaches it. */
public class TestApp extends ZenvoliaApp {

    @Override
    public void onCreate() {
        try {
            TestServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
