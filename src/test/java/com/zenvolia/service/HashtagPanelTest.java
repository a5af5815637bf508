package com.zenvolia.service;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.zenvolia.R;
import com.zenvolia.TestServer;
import com.zenvolia.model.Collection;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.ui.activity.FtueOverlayActivity;
import com.zenvolia.ui.adapter.FunboxHomeAdapter;
import com.zenvolia.ui.adapter.TabsAdapter;
import com.zenvolia.util.ValidMessengerApps;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives WindowAccessibilityService with hand-made accessibility events. Its overlay windows are
 * read from the shadow window manager.
 */
@RunWith(RobolectricTestRunner.class)
public class HashtagPanelTest {

    private WindowAccessibilityService mService;
    private ShadowWindowManagerImpl mWindows;
    /**
     * One node stands for the messenger's text field in every typed event. Set-text actions on it
     * are recorded in mFieldSets and change nothing else.
     */
    private final AccessibilityNodeInfo mField = AccessibilityNodeInfo.obtain();
    private final List<CharSequence> mFieldSets = new ArrayList<>();
    private Intent mTip;

    @Before
    public void connect() {
        // A default input method is stored before the service connects.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.google.android.inputmethod.latin/.LatinIME");
        mService = Robolectric.buildService(WindowAccessibilityService.class).create().get();
        // Called by hand because building the service does not connect it.
        mService.onServiceConnected();
        mWindows = Shadow.extract(mService.getSystemService(WindowManager.class));
        ((ShadowAccessibilityNodeInfo) Shadow.extract(mField)).setOnPerformActionListener(
                new ShadowAccessibilityNodeInfo.OnPerformActionListener() {
                    @Override
                    public boolean onPerformAccessibilityAction(int action, Bundle arguments) {
                        // Only ACTION_SET_TEXT payloads are recorded. Every action reports
                        // success.
                        if (action == AccessibilityNodeInfo.ACTION_SET_TEXT) {
                            mFieldSets.add(arguments.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
                        }
                        return true;
                    }
                });
    }

    @Test
    public void hashtagOpensTheFoundGifsAndATapSendsIntoTheMessenger() throws Exception {
        // The window-state event puts the messenger in front. type() then sends a text change from
        // it.
        enter(ValidMessengerApps.WHATSAPP.getPackageName());
        // The hashtag opens the panel. After a send, both the shared text and the field keep only
        // "hi", without the tag.
        type("hi #rain");
        final View panel = window(R.id.fgv_rv_gifs);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView gifs = (RecyclerView) panel.findViewById(R.id.fgv_rv_gifs);
        item(gifs, 0).findViewById(R.id.igfs_send_container).performClick();
        assertEquals(1, gifs.getAdapter().getItemCount());
        // The panel hides later, not during the click, so it is polled.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return panel.getVisibility() == View.GONE;
            }
        });
        // Other activities may have been started first. This skips ahead to the ACTION_SEND one.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Intent.ACTION_SEND.equals(sent.getAction())) {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.hasExtra(Intent.EXTRA_STREAM));
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("hi", mFieldSets.get(0).toString());
        assertEquals(1, ZenvoliaEventTracker.getInstance().getBigGifferSendCount());
        // The report reaches the test server asynchronously. It is matched by event name and a
        // JSON fragment with the tag "rain".
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return reported("event andrminionsfunbox_send", "{\"riffid\":\"1005\",\"targetapp\":\"com.whatsapp\",\"info\":\"rain\"}") != null;
            }
        });

        // With the panel open, entering the app's own package keeps it showing. Another app hides
        // it.
        type("#cats");
        enter(RuntimeEnvironment.getApplication().getPackageName());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.getVisibility());
        enter("com.android.chrome");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, panel.getVisibility());
        // A trailing space after the tag leaves the panel hidden.
        type("#cats");
        type("#cats ");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void homeTabOpensCreatesAndRemovesCollections() throws Exception {
        enter(ValidMessengerApps.WHATSAPP.getPackageName());
        // One gif is sent first so Recents is not empty. The wait covers the database write.
        type("#cats");
        View panel = window(R.id.fgv_rv_gifs);
        RecyclerView grid = (RecyclerView) panel.findViewById(R.id.fgv_rv_gifs);
        item(grid, 0).findViewById(R.id.igfs_send_container).performClick();
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DatabaseHelper.getInstance().getCollection(Collection.RECENTS).getGifs().size() > 0;
            }
        });

        // Reopens the panel, which the send hid.
        type("#cats");
        // The home tab, found by its TabsAdapter.TAB_HOME position, swaps the grid to
        // FunboxHomeAdapter. Its first item opens Recents.
        item((RecyclerView) panel.findViewById(R.id.fgv_rv_tabs), TabsAdapter.TAB_HOME)
                .findViewById(R.id.it_ib_category).performClick();
        assertTrue(grid.getAdapter() instanceof FunboxHomeAdapter);
        item(grid, 0).findViewById(R.id.ig_container).performClick();
        assertFalse(grid.getAdapter() instanceof FunboxHomeAdapter);
        assertEquals(DatabaseHelper.getInstance().getCollection(Collection.RECENTS).getGifs().size(), grid.getAdapter().getItemCount());

        // The nanoTime suffix keeps the name apart from collections in the shared database.
        String name = "PARTY" + System.nanoTime();
        // The last home item opens the name window. The same name is entered twice in lower case,
        // and the window closes each time.
        for (int i = 0; i < 2; i++) {
            item((RecyclerView) panel.findViewById(R.id.fgv_rv_tabs), TabsAdapter.TAB_HOME)
                    .findViewById(R.id.it_ib_category).performClick();
            item(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.ig_container).performClick();
            View nameWindow = window(R.id.fcc_et_name);
            ((EditText) nameWindow.findViewById(R.id.fcc_et_name)).setText(name.toLowerCase());
            ShadowLooper.idleMainLooper();
            nameWindow.findViewById(R.id.fcc_tv_add_button).performClick();
            assertFalse(mWindows.getViews().contains(nameWindow));
        }
        // The stored name is the upper-case form. Its single match proves the second create added
        // no duplicate.
        List<Collection> collections = DatabaseHelper.getInstance().getCollections(false);
        int position = -1;
        for (int i = 0; i < collections.size(); i++) {
            if (collections.get(i).getName().equals(name)) {
                assertEquals(-1, position);
                position = i;
            }
        }
        // Relies on the home grid listing collections in getCollections(false) order.
        item(grid, position).findViewById(R.id.ig_container).performLongClick();
        window(R.id.fbrc_btn_remove).findViewById(R.id.fbrc_btn_remove).performClick();
        assertFalse(DatabaseHelper.getInstance().collectionExists(name));
        // Closes the tag with a space, as at the end of the first test.
        type("#cats ");
    }

    @Test
    public void textsOfTheMessagesScreenStayOutOfTheLog() {
        // A source node from the messages app carries a person-like text. No log line may contain
        // it.
        AccessibilityNodeInfo name = AccessibilityNodeInfo.obtain();
        name.setClassName("android.widget.TextView");
        name.setText("Ann Lee");
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        event.setPackageName(ValidMessengerApps.MESSAGES.getPackageName());
        event.setClassName("android.widget.ListView");
        ((org.robolectric.shadows.ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(name);
        mService.onAccessibilityEvent(event);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Ann Lee"));
        }
    }

    @Test
    public void tipsShowEveryThirdThenEveryTwentiethEntryAndDismissReportsTheApp() throws Exception {
        // Tips on entries 1 and 4, three entries apart. The tip names the package entered.
        assertEquals(Arrays.asList(1, 4), tipEntries(4));
        assertEquals("com.google.android.talk", mTip.getStringExtra(FtueOverlayActivity.EXTRA_PACKAGE_NAME));
        assertEquals(mService.getString(R.string.type_hash_to_launch_gif_keyboard), mTip.getStringExtra(FtueOverlayActivity.EXTRA_SUBTITLE_TEXT));

        // Once a hashtag has been used, the tip changes to the send-to-friends text and shows once
        // in 20 entries.
        type("#cats");
        type("#cats ");
        assertEquals(1, tipEntries(20).size());
        assertEquals(mService.getString(R.string.send_gifs_to_all_friends), mTip.getStringExtra(FtueOverlayActivity.EXTRA_SUBTITLE_TEXT));

        // A tap on the textbox finishes the overlay and reports a dismiss with the target app.
        FtueOverlayActivity tip = Robolectric.buildActivity(FtueOverlayActivity.class, mTip).setup().get();
        tip.findViewById(R.id.afo_rl_textbox).performClick();
        assertTrue(tip.isFinishing());
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return reported("event andrminionsfunbox_access_ftue_dismiss", "\"targetapp\":\"com.google.android.talk\"") != null;
            }
        });
    }

    /**
     * Each entry is the launcher, then the messenger, so every pass counts as a new entry. All
     * started activities are drained, and mTip keeps the last overlay intent.
     */
    private List<Integer> tipEntries(int entries) {
        List<Integer> tips = new ArrayList<>();
        for (int i = 1; i <= entries; i++) {
            enter("com.android.launcher");
            enter(ValidMessengerApps.HANGOUTS.getPackageName());
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(FtueOverlayActivity.class.getName())) {
                    mTip = started;
                    tips.add(i);
                }
            }
        }
        return tips;
    }

    /** The row at this position, scrolled into view and laid out. */
    private static View item(final RecyclerView list, final int position) throws Exception {
        // Scroll, then poll, because the holder only exists once the row is laid out.
        list.scrollToPosition(position);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void type(String text) {
        // The node text is set before the event, which carries the same text.
        mField.setText(text);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        event.setPackageName(ValidMessengerApps.WHATSAPP.getPackageName());
        event.getText().add(text);
        ((org.robolectric.shadows.ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(mField);
        mService.onAccessibilityEvent(event);
        ShadowLooper.idleMainLooper();
    }

    private void enter(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        mService.onAccessibilityEvent(event);
    }

    /**
     * Report lines start with "<event> ". The space stops a longer event name with the same prefix
     * from matching.
     */
    private static String reported(String event, String part) throws Exception {
        for (String line : TestServer.start().reports()) {
            if (line.startsWith(event + " ") && line.contains(part)) {
                return line;
            }
        }
        return null;
    }

    private View window(int childId) {
        for (View view : mWindows.getViews()) {
            if (view.findViewById(childId) != null) {
                return view;
            }
        }
        // Throws rather than returning null, so a missing window fails with its id.
        throw new AssertionError("no window with " + childId);
    }
}
