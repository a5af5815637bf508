package com.zenvolia.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolia.R;
import com.zenvolia.TestServer;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.activity.SettingsActivity;
import com.zenvolia.ui.activity.ShareShuffleActivity;
import com.zenvolia.util.NavigationUtils;
import com.zenvolia.util.ValidMessengerApps;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric. Overlay windows land in the shadow window manager, and started services
 * and activities are only recorded, so the test takes them out and drives them by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHeadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every window lookup below reads this list. The service's views must be added through the
     * application's window manager to be found.
     */
    private final ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

    @Test
    public void settingsTurnOnTheChatHeadOverMessengerWhoseDragToXLeadsBackToSettingsToTurnItOff() throws Exception {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Clears services started while the activity was built, so getNextStartedService returns
        // the one the enable button starts.
        shadowOf(app).clearStartedServices();
        settings.get().findViewById(R.id.fbe_btn_enable).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // This settings screen is destroyed before the service runs. The later settings screen is
        // rebuilt from the activity the disable prompt starts.
        settings.pause().stop().destroy();

        // Must run before the service is created. foreground() replaces the whole process list
        // with this one package.
        foreground("com.whatsapp");
        // Built from the intent the enable button started, so whatever settings put on it reaches
        // the service.
        ServiceController<ServiceDetectApplications> service = Robolectric.buildService(ServiceDetectApplications.class, start).create();
        // Polled rather than asserted at once: the head only counts once a window exists and is
        // VISIBLE.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return windows.getViews().size() > 0 && windows.getViews().get(0).getVisibility() == View.VISIBLE;
            }
        });
        // The head is the first window. The panel and other windows are found by a child id.
        View head = windows.getViews().get(0);
        View panel = window(R.id.fgv_ib_close);
        // A DOWN and an UP at the same point with no time between is a tap. It shows the panel and
        // hides the head.
        touch(head, MotionEvent.ACTION_DOWN, 0);
        touch(head, MotionEvent.ACTION_UP, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, head.getVisibility());
        panel.findViewById(R.id.fgv_ib_close).performClick();
        assertEquals(View.VISIBLE, head.getVisibility());

        // DOWN, then 400 ms on the looper clock, then UP at (200, 200), is a drag rather than a
        // tap. It hides the head, removes the panel and shows the disable prompt.
        touch(head, MotionEvent.ACTION_DOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(head, MotionEvent.ACTION_UP, 200);
        assertEquals(View.GONE, head.getVisibility());
        // Here window() returns null when nothing matches, so a removed window can be asserted.
        assertNull(window(R.id.fgv_ib_close));
        window(R.id.fbdp_btn_disable_now).findViewById(R.id.fbdp_btn_disable_now).performClick();

        // The disable-now button must have started SettingsActivity. It is rebuilt from that
        // intent.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.fbd_btn_disable).performClick();
        // Disabling asks for confirmation first; the positive button is what the stop is checked
        // after.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work before the stopped service and the tracker flag are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(ServiceDetectApplications.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(ZenvoliaEventTracker.getInstance().isFunboxEnabled());
        settings.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void settingsPagesWorkAfterARotationAndOnASecondSettingsScreen() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // recreate() acts like a rotation. The enable button must still work on the new instance.
        settings.recreate();
        settings.get().findViewById(R.id.fbe_btn_enable).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ZenvoliaEventTracker.getInstance().isFunboxEnabled());
        // Only paused and stopped, not destroyed, so two settings screens exist while the second
        // one disables.
        settings.pause().stop();
        ActivityController<SettingsActivity> second = Robolectric.buildActivity(SettingsActivity.class).setup();
        second.get().findViewById(R.id.fbd_btn_disable).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ZenvoliaEventTracker.getInstance().isFunboxEnabled());
    }

    @Test
    public void funBoxServiceShowsItsChatHeadAndPanelForTheMessenger() {
        // Set before create: the head window is expected to exist right after create, with no
        // polling.
        ServiceFunBox.setValidApp(ValidMessengerApps.WHATSAPP);
        ServiceController<ServiceFunBox> service = Robolectric.buildService(ServiceFunBox.class).create();
        View head = windows.getViews().get(0);
        assertEquals(View.VISIBLE, head.getVisibility());
        touch(head, MotionEvent.ACTION_DOWN, 0);
        touch(head, MotionEvent.ACTION_UP, 0);
        assertEquals(View.VISIBLE, window(R.id.fgv_ib_close).getVisibility());
        assertEquals(View.GONE, head.getVisibility());
        service.destroy();
    }

    @Test
    public void sendAnotherAfterAMessengerShareOpensShareShuffleOrLeadsBackToTheConversation() throws Exception {
        ZenvoliaEventTracker.getInstance().setFunboxEnabled(true);
        // Registers an activity in the messenger package that takes ACTION_SEND of video/mp4. The
        // default category is needed so the mp4 share in openFtue can resolve to it.
        ComponentName share = new ComponentName("com.facebook.orca", "com.facebook.orca.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "video/mp4");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);

        ServiceController<ServiceDetectApplications> service = openFtue();
        // Send removes the FTUE window and starts ShareShuffleActivity.
        window(R.id.fbftue_send_gif_btn).findViewById(R.id.fbftue_send_gif_btn).performClick();
        assertNull(window(R.id.fbftue_send_gif_btn));
        Intent shuffle = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareShuffleActivity.class.getName(), shuffle.getComponent().getClassName());
        // The shuffle screen runs through its whole lifecycle before the static send app is
        // checked.
        Robolectric.buildActivity(ShareShuffleActivity.class, shuffle).setup().pause().stop().destroy();
        assertEquals(ValidMessengerApps.FB_MESSENGER, MainActivity.mSendApp);
        // Each case uses a fresh service from openFtue; the previous one is destroyed first.
        service.destroy();

        service = openFtue();
        View ftue = window(R.id.fbftue_tv_dismiss);
        // The first dismiss tap only hides the send button. The second removes the FTUE window,
        // brings the head back and clears the FTUE flag.
        ftue.findViewById(R.id.fbftue_tv_dismiss).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ftue.findViewById(R.id.fbftue_send_gif_btn).getVisibility());
        ftue.findViewById(R.id.fbftue_tv_dismiss).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(window(R.id.fbftue_tv_dismiss));
        assertEquals(View.VISIBLE, windows.getViews().get(0).getVisibility());
        assertFalse(ZenvoliaEventTracker.getInstance().getIsFunboxFtue());
        service.destroy();

        // The second case cleared the flag, so it is set again for the FTUE to show a third time.
        ZenvoliaEventTracker.getInstance().setIsFunboxFtue(true);
        service = openFtue();
        // A tap on the FTUE's own chat head opens the panel, just like a tap on the head.
        window(R.id.fbftue_chathead).findViewById(R.id.fbftue_chathead).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, window(R.id.fgv_ib_close).getVisibility());
        assertEquals(View.GONE, windows.getViews().get(0).getVisibility());
        service.destroy();
    }

    /** A new service, a Messenger share from an activity, then Messenger in front until the FTUE shows (7 s on the looper clock). */
    private ServiceController<ServiceDetectApplications> openFtue() throws Exception {
        // The app's own package is in front while the share is made. The messenger comes to the
        // front only afterwards.
        foreground(app.getPackageName());
        ServiceController<ServiceDetectApplications> service = Robolectric.buildService(ServiceDetectApplications.class).create();
        ActivityController<Activity> sharing = Robolectric.buildActivity(Activity.class).setup();
        NavigationUtils.shareWithMessenger(sharing.get(), Uri.parse("file:///sdcard/a.mp4"), "id");
        sharing.pause().stop().destroy();
        foreground("com.facebook.orca");
        // Each poll moves the main looper on by 1 s, so the FTUE delay passes on the fake clock
        // without real waiting.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return window(R.id.fbftue_send_gif_btn) != null;
            }
        });
        return service;
    }

    private void foreground(String packageName) {
        // Only this one process is listed, so any package made foreground earlier is dropped.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private View window(int childId) {
        for (View view : windows.getViews()) {
            if (view.findViewById(childId) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The down time equals the event time. The offset is used for both x and y, so an offset of
     * 200 moves the pointer diagonally.
     */
    private static void touch(View view, int action, float offset) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, offset, offset, 0));
    }
}
