/*
 * Receives the reminder broadcasts for the tutorial: unless an enabled accessibility service's id
 * names the keyboard's service, it clears the app's notifications and posts one that opens the
 * tutorial activity. It also reports which reminder went out. For the one-hour reminder it sets a
 * new alarm that broadcasts the same reminder an hour later. Because that alarm leads back into
 * onReceive, the one-hour reminder keeps coming back each hour until the accessibility check
 * returns early.
 */
package com.zenvolia;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.accessibility.AccessibilityManager;

import com.zenvolia.ui.activity.FunboxTutorialActivity;
import com.zenvolia.util.ReportHelper;

import java.util.Calendar;
import java.util.List;

/**
 * Shows the tutorial reminder notifications
 */
public class FunboxNotification extends WakefulBroadcastReceiver {

    /**
     * Intent extra keys read in onReceive and written into the rescheduled broadcast; the number
     * decides both the report label and whether another alarm is set.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_BODY = "extra_body";
    public static final String EXTRA_NOTIFICATION_NUM = "extra_notification_num";

    /**
     * Reminder numbers carried in EXTRA_NOTIFICATION_NUM; a missing extra reads as 0, which
     * matches none of them, so the notification is posted but nothing is reported or rescheduled.
     */
    public static final int NOTIFICATION_THREE_MIN = 1;
    public static final int NOTIFICATION_ONE_HOUR = 2;
    public static final int NOTIFICATION_COME_BACK = 3;

    /**
     * Set again on each onReceive call before use; nothing else reads it.
     */
    NotificationManager nm;


    /**
     * The early return happens before any cancelling, posting or scheduling, so once the service
     * is enabled the hourly chain stops at the next alarm.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // check if the accessibility service is running, as it indicates the keyboard is installed
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type, so the service id is
        // matched whatever feedback type it declares.
        List<AccessibilityServiceInfo> runningServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            if (service.getId() != null && service.getId().contains("com.zenvolia.service.WindowAccessibilityService")) {
                //the keyboard is installed
                return;
            }
        }

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel all other notifications
        nm.cancelAll();

        // The reminder number is passed to the activity, and CLEAR_TOP means that if the tutorial
        // is already in the task, the activities above it are removed.
        Intent mBuilderIntent = new Intent(context, FunboxTutorialActivity.class);
        int notification_num = intent.getIntExtra(EXTRA_NOTIFICATION_NUM, 0);
        mBuilderIntent.putExtra("extra_notification_start", notification_num);
        mBuilderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The reminder number is used as the request code, so each reminder type has its own
        // PendingIntent; ONE_SHOT lets it be sent only once.
        PendingIntent pIntent = PendingIntent.getActivity(context, notification_num, mBuilderIntent, PendingIntent.FLAG_ONE_SHOT);

        int color = Color.parseColor("#007add");
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_big)
                .setColor(color)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_BODY))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pIntent);
        // The large icon is set only before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_big);
            builder.setLargeIcon(bm);
        }
        // Send the notification.
        nm.notify(0, builder.build());
        int notificationType = intent.getIntExtra(EXTRA_NOTIFICATION_NUM, 0);
         // track which notification is being sent
        switch (notificationType) {
            case NOTIFICATION_THREE_MIN:
                ReportHelper.getInstance().funboxFtueNotificationSent("three_min");
                break;
            case NOTIFICATION_COME_BACK:
                ReportHelper.getInstance().funboxFtueNotificationSent("come_back");
                break;
            case NOTIFICATION_ONE_HOUR:
                ReportHelper.getInstance().funboxFtueNotificationSent("one_hour");
                // falls through: the default branch sets the next one-hour reminder
            default:
                // This reads the same extra as the switch above; the one-hour case falls through
                // to here, so the rescheduling runs only for that value.
                if (notification_num == NOTIFICATION_ONE_HOUR) {
                    // recreate the notification in 1 hour, in case the user has not full activated it
                    String notification_action = "com.zenvolia.NOTIFICATION_SEND";
                    IntentFilter filter = new IntentFilter(notification_action);
                    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // A new receiver instance is registered on this context for the action the
                    // alarm broadcasts, so the broadcast has a receiver to reach.
                    context.registerReceiver(new FunboxNotification(), filter);
                    Intent notificationIntent = new Intent(notification_action);
                    notificationIntent.putExtra(FunboxNotification.EXTRA_TITLE, "One more step!");
                    notificationIntent.putExtra(FunboxNotification.EXTRA_BODY, "Click here to finish installing GIFs + Minions.");
                    // Reusing NOTIFICATION_ONE_HOUR makes the next delivery take this same branch
                    // again. For example, an alarm with extra 2 reports "one_hour", falls through
                    // and sets another alarm with extra 2.
                    notificationIntent.putExtra(FunboxNotification.EXTRA_NOTIFICATION_NUM, NOTIFICATION_ONE_HOUR);
                    // set to 1 hour alarm
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.HOUR, 1);
                    // The request code is the target time in milliseconds cast to int, keeping
                    // only its low 32 bits; UPDATE_CURRENT replaces the extras of a matching
                    // pending intent.
                    PendingIntent intentPush = PendingIntent.getBroadcast(context, (int) cal.getTimeInMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // From KitKat on, set may deliver the alarm later than asked, so setExact is
                    // used to keep the one-hour spacing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intentPush);
                    } else {
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intentPush);
                    }
                }
                break;
        }

    }
}
