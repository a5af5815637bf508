package com.zenvolia.ui.activity;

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
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.facebook.AppEventsLogger;
import com.zenvolia.FunboxNotification;
import com.zenvolia.R;
import com.zenvolia.ui.fragment.FunboxAccessibilityFragment;
import com.zenvolia.ui.fragment.FunboxEnabledFragment;
import com.zenvolia.ui.fragment.FunboxSplashFragment;
import com.zenvolia.util.ReportHelper;

import java.util.Calendar;
import java.util.List;

public class FunboxTutorialActivity extends AppCompatActivity implements FunboxSplashFragment.OnFunboxEnableInterface {
    
    public static final String EXTRA_NOTIFICATION_START = "extra_notification_start";
    
    /**
     * Static, so the flag is shared across instances; setUpContent clears it on every resume.
     */
    public static boolean clickedAccessibilityButton = false;
    
    private FunboxNotification mNotificationReceiver;
    
    @Override
    public void onCreate (Bundle inInstanceState) {
        super.onCreate(inInstanceState);
        setContentView(R.layout.activity_funbox_tutorial);
        
        // Logging.
        ReportHelper.getInstance().funboxAppLaunch();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        
        // Track notification clicks.
        switch (getIntent().getIntExtra(EXTRA_NOTIFICATION_START, 0)) {
            case FunboxNotification.NOTIFICATION_THREE_MIN:
                ReportHelper.getInstance().funboxFtueNotificationClick("three_min");
                break;
            case FunboxNotification.NOTIFICATION_ONE_HOUR:
                ReportHelper.getInstance().funboxFtueNotificationClick("one_hour");
                break;
            case FunboxNotification.NOTIFICATION_COME_BACK:
                ReportHelper.getInstance().funboxFtueNotificationClick("come_back");
                break;
        }
        // Reset value when done.
        getIntent().putExtra(EXTRA_NOTIFICATION_START, 0);
        
        setUpContent();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNotificationReceiver != null) {
            unregisterReceiver(mNotificationReceiver);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();

        // Set notifications.
        if (clickedAccessibilityButton == false && !isAccessibilityActive()) {
            setNotifications();
        }
    };
    
    private void setUpContent() {
        clickedAccessibilityButton = false;
        // Fragment commits can throw when the activity state is not ready; recreating retries the
        // whole setup.
        try {
            if (isAccessibilityActive()) {
                setFragmentFunboxEnabled();
            } else {
                setFragmentSplashFunbox();
            }
        } catch (IllegalArgumentException e) {
            // Recreate activity.
            this.recreate();
        } catch (RuntimeException e) {
            this.recreate();
        }
    }
    
    private void setFragmentSplashFunbox() {
        FunboxSplashFragment funboxSplashFrag = FunboxSplashFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fbt_frame, funboxSplashFrag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
        // Listener is set after commit; commit is asynchronous, so the fragment is not yet
        // attached here.
        funboxSplashFrag.setFunboxEnableListener(this);
    }
    
    @Override
    public void onEnableFunbox() {
        setFragmentAccessibility();
        }
    
    private void setFragmentAccessibility() {
        FunboxAccessibilityFragment funboxAccesibilityFrag = FunboxAccessibilityFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fbt_frame, funboxAccesibilityFrag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
    
    private void setFragmentFunboxEnabled() {
        FunboxEnabledFragment fragment = FunboxEnabledFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fbt_frame, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
    
    private boolean isAccessibilityActive() {
        AccessibilityManager am = (AccessibilityManager)getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = am.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            // Matched by substring because the id holds the package and class of the enabled
            // service.
            if (service.getId() != null && service.getId().contains("com.zenvolia.service.WindowAccessibilityService")) {
                return true;
            }
        }
        return false;
    }
    
    // Schedules reminder notifications and posts a come-back notification.
    private void setNotifications() {
        String action = "com.zenvolia.NOTIFICATION_SEND";
        IntentFilter filter = new IntentFilter(action);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // One receiver per screen, registered on the first call and unregistered in onDestroy.
        if (mNotificationReceiver == null) {
            mNotificationReceiver = new FunboxNotification();
            registerReceiver(mNotificationReceiver, filter);
        }
        
        // Set 3 minute notification.
        Intent intent3min = new Intent(action);
        intent3min.putExtra(FunboxNotification.EXTRA_TITLE, "Almost there!");
        intent3min.putExtra(FunboxNotification.EXTRA_BODY, "Finish installing GIFs + Minions.");
        intent3min.putExtra(FunboxNotification.EXTRA_NOTIFICATION_NUM, FunboxNotification.NOTIFICATION_THREE_MIN);
        
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 3);
        // Request code is the trigger time cut to int, so each scheduling gets a distinct
        // PendingIntent instead of updating the previous one.
        PendingIntent pendingIntent3min = PendingIntent.getBroadcast(this, (int)calendar.getTimeInMillis(), intent3min, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // setExact exists from API 19; before it, set already fires at the exact time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent3min);
        } else {
          alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent3min);
        }
        
        // Set 1 hour notification.
        Intent intent1hour = new Intent(action);
        intent1hour.putExtra(FunboxNotification.EXTRA_TITLE, "One more step!");
        intent1hour.putExtra(FunboxNotification.EXTRA_BODY, "Click here to finish installing GIFs + Minions.");
        intent1hour.putExtra(FunboxNotification.EXTRA_NOTIFICATION_NUM, FunboxNotification.NOTIFICATION_ONE_HOUR);
        
        calendar = Calendar.getInstance();
        // Calendar.HOUR adds one hour, same as HOUR_OF_DAY for add.
        calendar.add(Calendar.HOUR, 1);
        PendingIntent pendingIntent1hour = PendingIntent.getBroadcast(this, (int)calendar.getTimeInMillis(), intent1hour, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent1hour);
          } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent1hour);
          }
        
        // Post come-back notification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        Intent notificationIntent = new Intent(this, FunboxTutorialActivity.class);
        notificationIntent.putExtra(EXTRA_NOTIFICATION_START, FunboxNotification.NOTIFICATION_COME_BACK);
        // CLEAR_TOP reuses an existing tutorial instance in the task instead of stacking another.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Fixed request code 3 with ONE_SHOT; the extra 3 is what onResume reports as the
        // come_back click.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        
        int blueColor = Color.parseColor("#007add");
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_big)
                .setColor(blueColor)
                .setContentTitle("Don't go!")
                .setContentText("Click here to finish installing GIFs + Minions.")
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);

        // From API 21 the small icon plus setColor is shown; older versions get the drawable as
        // large icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_big);
            builder.setLargeIcon(icon);
        }
        
        // Id 0 replaces any earlier come-back notification rather than adding another.
        notificationManager.notify(0, builder.build());
        ReportHelper.getInstance().funboxFtueNotificationSent("come_back");
        }
    
}
