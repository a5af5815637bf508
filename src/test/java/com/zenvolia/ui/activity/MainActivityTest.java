package com.zenvolia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolia.R;
import com.zenvolia.StartApp;
import com.zenvolia.TestServer;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.util.BusManager;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherReachesMainActivityWhosePagesFillFromTheServer() throws Exception {
        // Set before launch, so StartApp.launch() takes this bucket's path.
        ZenvoliaEventTracker.getInstance().setFunboxBucket(0);
        Activity first = StartApp.launch();
        assertTrue(first instanceof MainActivity);
        // The first open shows the tutorial; the next start shows the pages.
        assertEquals(View.GONE, first.findViewById(R.id.am_vp_pages).getVisibility());

        // The second launch of the same app state.
        final ViewPager pager = (ViewPager) StartApp.launch().findViewById(R.id.am_vp_pages);
        assertEquals(View.VISIBLE, pager.getVisibility());
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemsIn(pager) > 0;
            }
        });
    }

    /**
     * Sums adapter counts of every RecyclerView under the view. A RecyclerView without an adapter
     * is searched like any other ViewGroup.
     */
    private static int itemsIn(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int items = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                items += itemsIn(((ViewGroup) view).getChildAt(i));
            }
        }
        return items;
    }

    @Test
    public void messengerReplyReturnsTheChosenGifAsResult() {
        Bundle extras = new Bundle();
        // A Messenger reply arrives as ACTION_PICK with the platform category and these extras
        // nested under "al_applink_data".
        extras.putBoolean("com.facebook.orca.extra.IS_REPLY", true);
        extras.putString("com.facebook.orca.extra.THREAD_TOKEN", "thread-1");
        Bundle appLink = new Bundle();
        appLink.putBundle("extras", extras);
        Intent reply = new Intent(Intent.ACTION_PICK)
                .addCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314")
                .putExtra("al_applink_data", appLink);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, reply).setup();
        MainActivity activity = controller.get();
        // Both static flags are set by the reply intent alone.
        assertTrue(MainActivity.isFbReply);
        assertTrue(MainActivity.isFbReplyOrCompose);

        Uri file = Uri.parse("file:///sdcard/gif.animated1.gif");
        // Posting this event is what finishes the activity with the gif as its result.
        BusManager.getBus().post(new ReplyToMessengerEvent(file, "{\"riffid\":\"g1\"}"));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(file, result.getData());
        assertEquals("image/gif", result.getType());
        // The version returned matches the number in the category, 20150314.
        assertEquals(20150314, result.getIntExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 0));
        assertEquals("{\"riffid\":\"g1\"}", result.getStringExtra("com.facebook.orca.extra.METADATA"));
        assertEquals("thread-1", result.getStringExtra("com.facebook.orca.extra.THREAD_TOKEN"));
        // Senders report after posting, so the session lasts until the activity is destroyed.
        assertTrue(MainActivity.isFbReply);
        controller.destroy();
        // Destroy clears both flags, so a later plain launch is not treated as a reply.
        assertFalse(MainActivity.isFbReply);
        assertFalse(MainActivity.isFbReplyOrCompose);
    }
}
