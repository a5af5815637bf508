package com.zenvolia.ui.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.zenvolia.R;
import com.zenvolia.TestServer;
import com.zenvolia.service.ServiceAccessibilityFtue;
import com.zenvolia.service.ServiceDetectApplications;
import com.zenvolia.service.WindowAccessibilityService;
import com.zenvolia.ui.fragment.FunboxAccessibilityFragment;
import com.zenvolia.ui.fragment.FunboxEnabledFragment;
import com.zenvolia.ui.fragment.FunboxSplashFragment;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the funbox tutorial, its accessibility step and the reminder notifications
 * for leaving setup unfinished.
 */
@RunWith(RobolectricTestRunner.class)
public class FunboxOnboardingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bucketNineLauncherLeadsThroughTheTutorialToTheEnabledPage() throws Exception {
        ZenvoliaEventTracker.getInstance().setFunboxBucket(9);
        ZenvoliaEventTracker.getInstance().setFunboxEnabled(true);
        // Clears the record, so the started-service check below sees only services this test
        // starts.
        shadowOf(app).clearStartedServices();
        // In bucket 9 the decider stops ServiceDetectApplications, turns funbox off and opens the
        // tutorial.
        Robolectric.buildActivity(FunboxDeciderActivity.class).setup();
        assertEquals(ServiceDetectApplications.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(ZenvoliaEventTracker.getInstance().isFunboxEnabled());
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(FunboxTutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        ActivityController<FunboxTutorialActivity> controller = Robolectric.buildActivity(FunboxTutorialActivity.class, tutorial).setup();
        FunboxTutorialActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof FunboxSplashFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ffs_video_container).getVisibility());

        activity.findViewById(R.id.fbs_btn_enable).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof FunboxAccessibilityFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ffa_video_container).getVisibility());

        activity.findViewById(R.id.ffa_btn_enable).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAccessibilityFtue.class.getName(), overlay.getComponent().getClassName());
        // Windows are counted before the service is created, so exactly one more window means the
        // overlay was added.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        Robolectric.buildService(ServiceAccessibilityFtue.class, overlay).create();
        assertEquals(shown + 1, windows.getViews().size());

        // Stopping, enabling the service and restarting mirrors a return from system settings. The
        // tutorial must then show the enabled page and leave no reminder posted.
        controller.pause().stop();
        enableAccessibilityService();
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof FunboxEnabledFragment);
        assertEquals("Now go use it!", ((TextView) activity.findViewById(R.id.ffe_tv_zenvolia_enabled)).getText().toString());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void leavingWithTheServiceOffRemindsAndTheTapReopensTheTutorial() throws Exception {
        final List<String> reports = TestServer.start().reports();
        // Leaving with the service off posts one "Don't go!" notification and schedules two
        // alarms.
        Robolectric.buildActivity(FunboxTutorialActivity.class).setup().pause().stop();
        assertEquals("Don't go!", title());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(2, scheduled.size());
        long now = System.currentTimeMillis();
        // Sorting by trigger time puts the three-minute alarm first.
        Collections.sort(scheduled);
        // 3 * 60 * 1000 = 180000 ms from now, allowing 5000 ms for the time the test has taken.
        assertEquals(3 * 60 * 1000, scheduled.get(0).getTriggerAtMs() - now, 5000);
        assertEquals(60 * 60 * 1000, scheduled.get(1).getTriggerAtMs() - now, 5000);

        alarms.fireAlarm(scheduled.get(0));
        ShadowLooper.idleMainLooper();
        // title() requires exactly one notification, so the reminder replaces the earlier one.
        assertEquals("Almost there!", title());

        final int before = reports.size();
        // Tapping the reminder must reopen the tutorial and report the click.
        notifications().getAllNotifications().get(0).contentIntent.send();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(FunboxTutorialActivity.class.getName(), reopen.getComponent().getClassName());
        Robolectric.buildActivity(FunboxTutorialActivity.class, reopen).setup();
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reports.subList(before, reports.size()).toString().contains("event andrminionsfunbox_click_notification_three_min ");
            }
        });

        // With the service on, the hour alarm posts nothing, so the three-minute reminder is still
        // the only one.
        enableAccessibilityService();
        alarms.fireAlarm(scheduled.get(1));
        ShadowLooper.idleMainLooper();
        assertEquals("Almost there!", title());
    }

    @Test
    public void theOneHourReminderIsSetAgainWhileSetupIsUnfinished() {
        Robolectric.buildActivity(FunboxTutorialActivity.class).setup().pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The latest alarm is the one-hour reminder.
        alarms.fireAlarm(Collections.max(alarms.getScheduledAlarms()));
        ShadowLooper.idleMainLooper();
        assertEquals("One more step!", title());
        // Firing it schedules another one an hour out, 3600000 ms, while setup stays unfinished.
        assertEquals(60 * 60 * 1000, Collections.max(alarms.getScheduledAlarms()).getTriggerAtMs() - System.currentTimeMillis(), 5000);
    }

    /**
     * This test has no assertion; it fails only if idling after destroy throws.
     */
    @Test
    public void tutorialGoneBeforeTheAccessibilityVideoIsReadyHearsNoMoreFromItsPlayer() {
        ActivityController<FunboxTutorialActivity> controller = Robolectric.buildActivity(FunboxTutorialActivity.class).setup();
        controller.get().findViewById(R.id.fbs_btn_enable).performClick();
        // Commits the page change now, so the accessibility page is attached before the destroy.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(page(controller.get()) instanceof FunboxAccessibilityFragment);
        controller.destroy();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment page(FunboxTutorialActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fbt_frame);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Fails unless exactly one notification is posted.
     */
    private String title() {
        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        return shadowOf(posted.get(0)).getContentTitle().toString();
    }

    /**
     * Makes AccessibilityManager report WindowAccessibilityService as enabled.
     */
    private void enableAccessibilityService() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.setComponentName(new ComponentName(app, WindowAccessibilityService.class));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }
}
