package com.zenvolia;

import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.util.ZenvoliaApp;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The app under test (robolectric.properties): the GIF API replacement is up before ZenvoliaApp reaches it,
 * and statics that a new process would start afresh (Robolectric keeps them from test to test) are reset.
 */
public class TestApp extends ZenvoliaApp {

    @Override
    public void onCreate() {
        // Statics left over from earlier tests are reset before super.onCreate reads them.
        MainActivity.isFbReply = false;
        MainActivity.isFbReplyOrCompose = false;
        MainActivity.isSendAnother = false;
        MainActivity.mSendApp = null;
        try {
            // ButterKnife re-enables clicks by a post that a test ending right after a click never runs.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
            // Starting the server sets zenvolia.server, so this must happen before super.onCreate.
            TestServer.start();
        } catch (Exception e) {
            // Any failure stops the application from being created, rather than letting tests run
            // with clicks left disabled.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
