/*
 * Runs as a background service that polls which process is in the foreground and, while it is one
 * of the supported messenger apps, floats a draggable bubble over it as system overlay windows.
 * onCreate fetches a remote configuration, and only when that response does not switch the feature
 * off does it build the bubble (setupViews) and start the polling timer (startAppChecker). The
 * timer calls startFunBox when a messenger comes to the front and stopFunBox when it leaves; both
 * post their window work to myHandler so it runs on the main thread. startFunBox, or the
 * walkthrough's dismiss callback, adds an exit target and a full-screen GIF panel, and the touch
 * listener opens that panel on a tap, drags the bubble, or tears everything down when the bubble
 * is dropped on the exit target. Static fields keep the matched app and the walkthrough flag,
 * shared with other classes through getValidApp and setShowFTUE.
 */
package com.zenvolia.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zenvolia.R;
import com.zenvolia.model.Attribute;
import com.zenvolia.model.Collection;
import com.zenvolia.model.ZenvoliaConfig;
import com.zenvolia.model.request.GsonRequest;
import com.zenvolia.player.FunboxFTUEController;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.activity.SettingsActivity;
import com.zenvolia.ui.activity.ShareShuffleActivity;
import com.zenvolia.ui.widget.FloatingViewController;
import com.zenvolia.util.CrashlyticsHelper;
import com.zenvolia.util.LogUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ZenvoliaEventTracker;
import com.zenvolia.util.ValidMessengerApps;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceDetectApplications extends Service {

    private static final String LOG_TAG = LogUtils.makeLogTag(ServiceDetectApplications.class);
    /**
     * Compared against attribute names in the config response: this one stops setup when its value
     * does not parse as true, and the next one sets sCheckLocales.
     */
    private final String KEY_FUNBOX_ENABLE = "adfbmfunboxenable";
    private final String KEY_REGION_CHECK = "adfbmfunboxregioncheck";
    /**
     * Last supported messenger seen in the foreground. It is static so getValidApp can read it
     * without the service instance, and it starts as NONE until the timer finds a match.
     */
    private static ValidMessengerApps mValidApp = ValidMessengerApps.NONE;
    /**
     * When true, startFunBox opens the walkthrough after a delay instead of showing the bubble.
     * onCreate and stopFunBox clear it, and setShowFTUE sets it.
     */
    private static boolean mShowFTUE = false;

    private static boolean sCheckLocales;
    /**
     * Tracks whether the overlay counts as shown. The timer reads it to act only on changes, so
     * startFunBox and stopFunBox run once per arrival or departure of a messenger, not on every
     * tick.
     */
    private static boolean sFunBoxActive;

    /**
     * Created while the service is being constructed on the main thread, so runnables posted from
     * the timer thread run on the main looper, where window and view calls belong.
     */
    final Handler myHandler = new Handler();
    private WindowManager mWindowManager;
    private Timer mTimer;
    private ImageView mChatHead, mChatExitCircle;
    private View mFloatingContent, mChatExit, mPopupMessage;
    private LayoutInflater mInflater;
    private TimerTask mTimerTask;
    private FloatingViewController mFloatingController;
    private FunboxFTUEController mFtueController;
    private View mFunboxFTUE;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only used as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //check to see if the user has FunBox turned off
        if (!ZenvoliaEventTracker.getInstance().isFunboxEnabled()) {
            this.stopSelf();
        } else {
            // These statics outlive a previous instance of the service, so they are reset before
            // the new session decides anything.
            sCheckLocales = false;
            sFunBoxActive = false;
            //first and foremost make sure FunBox is active
            String url = "http://www.gifapp.example/api/v1/keyboard/config";
            // The request goes on the shared Volley queue and the listener runs on the main
            // thread. The error listener is null, so a failed request leaves the service running
            // with no bubble and no timer.
            ApiHelper.getVolleyApi().add(new GsonRequest<>(url, ZenvoliaConfig.class, null, new Response.Listener<ZenvoliaConfig>() {

                    @Override
                    public void onResponse(ZenvoliaConfig response) {
                        if (response != null) {
                            List<Attribute> attributes = response.getAttributeList();

                            for (Attribute attr : attributes) {
                                //flip on/off switch for FunBox
                                if (attr.getName().equals(KEY_FUNBOX_ENABLE)) {
                                    // Boolean.parseBoolean is true only for "true" in any letter
                                    // case, so "false", an empty value or any other text returns
                                    // here before setupViews and startAppChecker. With mChatHead
                                    // still null, startFunBox and stopFunBox would then return at
                                    // once.
                                    if (!Boolean.parseBoolean(attr.getValue())) {
                                        return;
                                    }
                                }

                                if (attr.getName().equals(KEY_REGION_CHECK)) {
                                    sCheckLocales = Boolean.parseBoolean(attr.getValue());
                                }
                            }

                            // Views are built before the timer starts because startFunBox returns
                            // early while mChatHead is null.
                            setupViews();
                            startAppChecker();
                        }
                    }
                }, null));
            // Runs right after the request is queued, before any response, so the walkthrough flag
            // always starts false for a new service instance.
            mShowFTUE = false;
        }
    }

    private void setupViews() {
        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //setup chathead
        mChatHead = new ImageView(this);
        mChatHead.setImageResource(R.drawable.chathead);
        mChatHead.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);

        // TYPE_PHONE draws over other apps, and FLAG_NOT_FOCUSABLE lets key input keep going to
        // the messenger underneath the bubble.
        WindowManager.LayoutParams paramsChathead = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With RIGHT gravity, x is measured inward from the right edge, which is why the drag code
        // subtracts the horizontal finger movement.
        paramsChathead.gravity = Gravity.TOP | Gravity.RIGHT;
        // The bubble reopens at the position saved when the user last dropped it somewhere other
        // than the exit target.
        paramsChathead.x = ZenvoliaEventTracker.getInstance().getChatheadX();
        paramsChathead.y = ZenvoliaEventTracker.getInstance().getChatheadY();
        mChatHead.setOnTouchListener(new ChatHeadOnTouchListener(paramsChathead));
        // Added to the window manager hidden; after this only its visibility and position change
        // until onDestroy removes it.
        mChatHead.setVisibility(View.GONE);
        mWindowManager.addView(mChatHead, paramsChathead);
    }

    private void startAppChecker() {
        // The Timer and the TimerTask are each created once and reused if this is called again.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // look for a supported messenger app in the foreground
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // Without an ActivityManager no app can be matched, so the overlay is torn
                    // down.
                    if (am == null) {
                        stopFunBox();
                    } else {
                        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

                        for (int i = 0; i < processList.size(); i++) {
                            // Only a process the user is currently looking at can match.
                            if (processList.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                                String processName = processList.get(i).processName;
                                for (ValidMessengerApps app : ValidMessengerApps.values()) {
                                    if (processName.equals(app.getPackageName())) {

                                        if(mValidApp != app) {
                                            mValidApp = app;
                                        }

                                        // startFunBox runs only when the state changes from
                                        // inactive to active.
                                        if (!sFunBoxActive) {
                                            startFunBox();
                                        }
                                        // Set here on the timer thread rather than inside
                                        // startFunBox's posted runnable, so the next tick, 1500 ms
                                        // later, does not call startFunBox a second time while
                                        // that runnable is still waiting.
                                        sFunBoxActive = true;
                                        return;
                                    }
                                }
                            }
                        }

                        // Reached only when no foreground process matched; the overlay is stopped
                        // once, on the change from active to inactive.
                        if (sFunBoxActive) {
                            stopFunBox();
                            sFunBoxActive = false;
                        }
                    }
                }
            };
        }

        // The first check runs 500 ms after scheduling and then every 1500 ms on the Timer's own
        // background thread, which is why all view work inside is posted to myHandler.
        mTimer.scheduleAtFixedRate(mTimerTask, 500, 1500);
    }

    public void startFunBox() {
        // Nothing is shown if setupViews never ran, for example when the config response switched
        // the feature off.
        if (mChatHead == null) {
            return;
        }

        // Walkthrough path: after 7000 ms it opens only if a messenger is still in front, so
        // leaving the app within 7 seconds shows nothing. The bubble is left hidden on this path.
        if (mShowFTUE) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sFunBoxActive) {
                        openFunboxFTUE();
                    }
                }
            }, 7000);
        }
        else {
            // The delay is 0, but posting still moves the work from the timer thread onto the main
            // thread.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mChatHead != null) {
                        mChatHead.setVisibility(View.VISIBLE);
                        sFunBoxActive = true;

                        // The exit target and the panel are inflated fresh on each start because
                        // stopFunBox removes them from the window manager and drops the
                        // references.
                        mChatExit = mInflater.inflate(R.layout.chathead_x_button, null);
                        mChatExit.setVisibility(View.INVISIBLE);
                        mChatExitCircle = (ImageView) mChatExit.findViewById(R.id.cxb_exit_circle);
                        mChatExitCircle.setScaleType(ImageView.ScaleType.CENTER);
                        // 0.8 is the resting size of the exit circle; ACTION_MOVE grows it to 1.0
                        // while the bubble overlaps it and shrinks it back otherwise.
                        mChatExitCircle.setScaleX(0.80f);
                        mChatExitCircle.setScaleY(0.80f);
                        mChatExit.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);

                        WindowManager.LayoutParams paramsX = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.TYPE_PHONE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.TRANSLUCENT);
                        // Placed at the bottom centre, raised 50 px from the bottom edge.
                        paramsX.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        paramsX.x = 0;
                        paramsX.y = 50;

                        //set up floating content
                        mFloatingContent = mInflater.inflate(R.layout.floating_gif_view, null);
                        // The controller receives the app matched at this moment; a later switch
                        // to another messenger does not rebuild it while the overlay stays active.
                        mFloatingController = new FloatingViewController(mFloatingContent,
                                ServiceDetectApplications.this, true, true, mValidApp, true);
                        mFloatingController.setOnGifClickedListener(new FloatingViewController.FloatingViewListener() {

                            @Override
                            public void onGifSent() {
                                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox gif send");
                                if (mFloatingContent != null) {
                                    mFloatingContent.setVisibility(View.GONE);
                                }

                                if (mChatHead != null) {
                                    mChatHead.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onCloseView() {
                                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox close box");
                                if (mFloatingContent != null) {
                                    mFloatingContent.setVisibility(View.GONE);
                                }

                                if (mChatHead != null) {
                                    mChatHead.setVisibility(View.VISIBLE);
                                }

                                ReportHelper.getInstance().funboxClickClose();
                            }

                            @Override
                            public void onAddCollection() {
                            }

                            @Override
                            public void onRemoveCollection(Context context, Collection removeCollection) {

                            }
                        });

                        // create the layout param for the floating content
                        WindowManager.LayoutParams paramsFloatingContent = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_PHONE,
                                0,
                                PixelFormat.TRANSLUCENT);
                        paramsFloatingContent.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                        paramsFloatingContent.x = 0;
                        paramsFloatingContent.y = 0;

                        // Both windows are added hidden: the exit target appears only after a 350
                        // ms hold on the bubble, and the panel only after a tap.
                        mChatExit.setVisibility(View.GONE);
                        mWindowManager.addView(mChatExit, paramsX);
                        mFloatingContent.setVisibility(View.GONE);
                        mWindowManager.addView(mFloatingContent, paramsFloatingContent);

                        // Reports the start together with the matched package name under the key
                        // "targetapp".
                        ArrayList<String> listKeys = new ArrayList<>();
                        listKeys.add("targetapp");
                        ArrayList<String> listValues = new ArrayList<>();
                        listValues.add(mValidApp.getPackageName());
                        ZenvoliaEventTracker.getInstance().updateFunBoxStartCount(ServiceDetectApplications.this, listKeys, listValues);
                    }
                }
            }, 0);
        }
    }

    public void stopFunBox() {
        // Cleared first so that the next startFunBox shows the bubble rather than the walkthrough.
        mShowFTUE = false;

        if (mChatHead == null) {
            return;
        }

        // Posted with delay 0 after any earlier start runnable, so teardown runs after a pending
        // build. A pending 7000 ms walkthrough runnable still runs later, but it checks
        // sFunBoxActive, which the timer has already cleared.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bubble is only hidden, not removed, so the next startFunBox can show it
                // again at its saved position.
                if (mChatHead != null) {
                    mChatHead.setVisibility(View.GONE);
                }

                if (mFloatingContent != null) {
                    mWindowManager.removeView(mFloatingContent);
                }

                if (mChatExit != null) {
                    mWindowManager.removeView(mChatExit);
                }

                if (mFloatingController != null) {
                    // Release comes before the reference is dropped at the end of this runnable,
                    // so the controller can free its resources while it is still reachable.
                    mFloatingController.release();
                }

                if (mPopupMessage != null) {
                    mWindowManager.removeView(mPopupMessage);
                    mPopupMessage = null;
                }

                if (mFunboxFTUE != null) {
                    mWindowManager.removeView(mFunboxFTUE);
                    mFunboxFTUE = null;
                }

                if (mFtueController != null) {
                    mFtueController.release();
                    mFtueController = null;
                }

                mFloatingContent = null;
                mFloatingController = null;
                mChatExit = null;
            }
        }, 0);
    }

    /**
     * Moves the bubble window by rewriting the LayoutParams that setupViews added it with, so the
     * listener and the window share one params object.
     */
    public class ChatHeadOnTouchListener implements View.OnTouchListener {
        private int initialX, initialY;
        private float initialTouchX, initialTouchY;
        /**
         * Set false on press and true on release; the delayed runnable started on press reads it
         * to tell a quick tap from a hold.
         */
        private boolean timerRelease;
        private WindowManager.LayoutParams paramsF;

        public ChatHeadOnTouchListener(WindowManager.LayoutParams params) {
            paramsF = params;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox click down");
                // Stores the window position and raw screen touch point at press time; every move
                // is computed from these, not from the previous move event.
                initialX = paramsF.x;
                initialY = paramsF.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                // single tap detection
                timerRelease = false;

                // show Chat head exit
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (timerRelease == false) {
                            try {
                                mChatExit.setVisibility(View.VISIBLE);
                            }
                            catch (Exception e) {
                                System.out.print("e");
                            }
                        }
                    }
                }, 350);

                return true;

            case MotionEvent.ACTION_UP:
                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox click up");
                timerRelease = true;
                // A release within 10 px of the press on both axes counts as a tap. For example,
                // press at (200, 300) and release at (206, 295) opens the panel, while a release
                // at (215, 300) is handled as a drag.
                if ((Math.abs(event.getRawX() - initialTouchX) <= 10) && (Math.abs(event.getRawY() - initialTouchY) <= 10)) {
                    // circle chat head button was pressed
                    mChatHead.setVisibility(View.GONE);
                    // The bubble is hidden even if no panel exists yet, such as when the panel was
                    // removed by an earlier drop on the exit target.
                    if (mFloatingContent != null) {
                        mFloatingContent.setVisibility(View.VISIBLE);

                        ArrayList<String> listKeys = new ArrayList<>();
                        listKeys.add("targetapp");
                        ArrayList<String> listValues = new ArrayList<>();
                        listValues.add(mValidApp.getPackageName());
                        ReportHelper.getInstance().funboxClickOpen(listKeys, listValues);
                    }
                }
                else {
                    // A drag released before the exit target appeared skips this block, so its new
                    // position is not saved.
                    if (mChatExit != null && mChatExit.getVisibility() == View.VISIBLE) {
                        //check if the user is hovering over X
                        if (checksOverlapsExit()) {
                            //remove (X) exit
                            mWindowManager.removeView(mChatExit);
                            // After this the exit target and the panel are gone, and the bubble
                            // stays hidden until the timer sees the messenger leave and return and
                            // startFunBox rebuilds them.
                            mChatExit = null;
                            // reset chat head to its saved position
                            if (mChatHead != null) {
                                mChatHead.setVisibility(View.GONE);
                                // The bubble goes back to the last saved position, not to the spot
                                // where it was dropped.
                                paramsF.x = ZenvoliaEventTracker.getInstance().getChatheadX();
                                paramsF.y = ZenvoliaEventTracker.getInstance().getChatheadY();
                                mWindowManager.updateViewLayout(mChatHead, paramsF);
                            }
                            //remove floating content
                            if (mFloatingContent != null) {
                                mWindowManager.removeView(mFloatingContent);
                                mFloatingContent = null;
                            }

                            ReportHelper.getInstance().funboxDragClose();

                            //Show funbox disabled popup
                            if (!ZenvoliaEventTracker.getInstance().hasFunboxDisableBeenShown()) {
                                if (mInflater != null) {
                                    //load up the message layout
                                    mPopupMessage = mInflater.inflate(R.layout.funbox_disable_popup, null);
                                    TextView okButton = (TextView) mPopupMessage.findViewById(R.id.fbdp_btn_ok);
                                    TextView disableButton = (TextView) mPopupMessage.findViewById(R.id.fbdp_btn_disable_now);

                                    // set the params
                                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.TYPE_PHONE,
                                            0,
                                            PixelFormat.TRANSLUCENT);
                                    params.gravity = Gravity.CENTER;
                                    params.x = 0;
                                    params.y = 0;

                                    mWindowManager.addView(mPopupMessage, params);
                                    ZenvoliaEventTracker.getInstance().setFunboxDisableMessageShown();

                                    //set listeners
                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWindowManager.removeViewImmediate(mPopupMessage);
                                            mPopupMessage = null;
                                        }
                                    });

                                    disableButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //Start the settings activity
                                            ServiceDetectApplications.this.startActivity(new Intent(ServiceDetectApplications.this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            mWindowManager.removeViewImmediate(mPopupMessage);
                                            mPopupMessage = null;
                                        }
                                    });
                                }
                            }
                        }
                        else {
                            // circle chat head button was released and not dropped on (X)
                            // make (X) exit INVISIBLE
                            if (mChatExit != null) {
                                // Hides the exit target again and saves the bubble's current
                                // position, so later sessions and the reset after a drop on the
                                // exit target use it.
                                mChatExit.setVisibility(View.INVISIBLE);
                            }
                            ZenvoliaEventTracker.getInstance().setChatheadXY(paramsF.x, paramsF.y);
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // logic for hovering over top of x
                if (mChatExit != null) {
                    //check if chat head is over the (X)
                    if (mChatExit.getVisibility() == View.VISIBLE) {
                        if (checksOverlapsExit()) {
                            // Full size while the bubble overlaps the exit target, as a cue that
                            // releasing now will close the overlay.
                            mChatExitCircle.setScaleX(1.0f);
                            mChatExitCircle.setScaleY(1.0f);
                        }
                        else if (mChatExit.getVisibility() == View.VISIBLE) {
                            mChatExitCircle.setScaleX(0.80f);
                            mChatExitCircle.setScaleY(0.80f);
                        }
                    }
                }
                //move the chat head
                if (mChatHead != null) {
                    // The horizontal delta is subtracted because of RIGHT gravity. For example,
                    // initialX 40 and a finger moved 30 px to the right gives x = 10, closer to
                    // the right edge. y adds its delta because TOP gravity measures downward.
                    paramsF.x = initialX - (int) (event.getRawX() - initialTouchX);
                    paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                    mWindowManager.updateViewLayout(mChatHead, paramsF);
                }
                return true;
            }
            return false;
        }

        /**
         * Compares the top-left screen corners of the bubble and the exit target, and counts an
         * overlap when their distance is at most half of each measured width added together. For
         * example, with widths 100 and 120 the limit is 50 + 60 = 110, and corners at (500, 1200)
         * and (480, 1250) are about 53.9 apart, so this returns true.
         */
        private boolean checksOverlapsExit() {
            if (mChatExit != null && mChatHead != null) {
                // check to see if user is hovering over exit
                int[] locationChatHead = new int[2];
                int[] locationChatExit = new int[2];
                mChatHead.getLocationOnScreen(locationChatHead);
                mChatExit.getLocationOnScreen(locationChatExit);

                double distance = Math.sqrt((locationChatHead[0] - locationChatExit[0]) * (locationChatHead[0] - locationChatExit[0]) + (locationChatHead[1] - locationChatExit[1]) * (locationChatHead[1] - locationChatExit[1]));
                //if chathead is in the middle of the (X)
                if (distance <= (mChatHead.getMeasuredWidth() / 2 + (mChatExit.getMeasuredWidth() / 2))) {
                    return true;
                }
            }

            return false;
        }
    }

    private void openFunboxFTUE() {
        // Returns if views were never set up or a walkthrough window is already showing, so a
        // second walkthrough overlay is never stacked.
        if (mInflater == null || mFunboxFTUE != null) {
            return;
        }

        mFunboxFTUE = mInflater.inflate(R.layout.funbox_transparent_ftue, null);
        mFtueController = new FunboxFTUEController(mFunboxFTUE, ServiceDetectApplications.this, getResources());
        mFtueController.setFunboxFtueListener(new FunboxFTUEController.FunboxFtueListener() {
            @Override
            public void sendAnotherGif() {
                if (mFunboxFTUE != null) {
                    mWindowManager.removeView(mFunboxFTUE);
                    mFunboxFTUE = null;
                }

                if (mFtueController != null) {
                    mFtueController.release();
                    mFtueController = null;
                }


                //open main or share shuffle activity
                Intent intent;
                if (ZenvoliaEventTracker.getInstance().getIsFtueBrowseMore()) {
                    intent = new Intent(ServiceDetectApplications.this, MainActivity.class);

                } else {
                    intent = new Intent(ServiceDetectApplications.this, ShareShuffleActivity.class);
                    // The share activity gets the matched messenger as an extra; the main activity
                    // gets none.
                    intent.putExtra("extra_valid_app", mValidApp);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void dismiss(final boolean openFunbox) {
                // stopFunBox's teardown runnable is posted before the rebuild runnable below with
                // the same zero delay, so the walkthrough and any old panel are removed first. It
                // also clears mShowFTUE.
                stopFunBox();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mChatHead != null) {
                            // openFunbox chooses which of the two is shown: true opens the GIF
                            // panel with the bubble hidden, false shows the bubble with the panel
                            // hidden.
                            mChatHead.setVisibility(openFunbox ? View.GONE : View.VISIBLE);
                            sFunBoxActive = true;

                            mChatExit = mInflater.inflate(R.layout.chathead_x_button, null);
                            mChatExit.setVisibility(View.INVISIBLE);
                            mChatExitCircle = (ImageView) mChatExit.findViewById(R.id.cxb_exit_circle);
                            mChatExitCircle.setScaleType(ImageView.ScaleType.CENTER);
                            mChatExitCircle.setScaleX(0.80f);
                            mChatExitCircle.setScaleY(0.80f);
                            mChatExit.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);

                            WindowManager.LayoutParams paramsX = new WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.TYPE_PHONE,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                    PixelFormat.TRANSLUCENT);
                            paramsX.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            paramsX.x = 0;
                            paramsX.y = 50;

                            //set up floating content
                            mFloatingContent = mInflater.inflate(R.layout.floating_gif_view, null);
                            mFloatingController = new FloatingViewController(mFloatingContent,
                                    ServiceDetectApplications.this, true, true, mValidApp, true);
                            mFloatingController.setOnGifClickedListener(new FloatingViewController.FloatingViewListener() {

                                @Override
                                public void onGifSent() {
                                    CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox gif send");
                                    if (mFloatingContent != null) {
                                        mFloatingContent.setVisibility(View.GONE);
                                    }

                                    if (mChatHead != null) {
                                        mChatHead.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onCloseView() {
                                    CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox close box");
                                    if (mFloatingContent != null) {
                                        mFloatingContent.setVisibility(View.GONE);
                                    }

                                    if (mChatHead != null) {
                                        mChatHead.setVisibility(View.VISIBLE);
                                    }

                                    ReportHelper.getInstance().funboxClickClose();
                                }

                                @Override
                                public void onAddCollection() {
                                }

                                @Override
                                public void onRemoveCollection(Context context, Collection removeCollection) {

                                }
                            });

                            // create the layout param for the floating content
                            WindowManager.LayoutParams paramsFloatingContent = new WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.TYPE_PHONE,
                                    0,
                                    PixelFormat.TRANSLUCENT);
                            paramsFloatingContent.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                            paramsFloatingContent.x = 0;
                            paramsFloatingContent.y = 0;

                            mChatExit.setVisibility(View.GONE);
                            mWindowManager.addView(mChatExit, paramsX);
                            mFloatingContent.setVisibility(openFunbox ? View.VISIBLE : View.GONE);
                            mWindowManager.addView(mFloatingContent, paramsFloatingContent);

                            ArrayList<String> listKeys = new ArrayList<>();
                            listKeys.add("targetapp");
                            ArrayList<String> listValues = new ArrayList<>();
                            listValues.add(mValidApp.getPackageName());
                            ZenvoliaEventTracker.getInstance().updateFunBoxStartCount(ServiceDetectApplications.this, listKeys, listValues);
                        }
                    }
                }, 0);

                // Runs right away, before the posted rebuild, and records in the tracker that the
                // walkthrough has been completed.
                ZenvoliaEventTracker.getInstance().setIsFunboxFtue(false);
            }
        });

        // create the layout param for the FTUE
        WindowManager.LayoutParams paramsFTUE = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                0,
                PixelFormat.TRANSLUCENT);
        paramsFTUE.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        paramsFTUE.x = 0;
        paramsFTUE.y = 0;

        // The walkthrough is full-screen and focusable, like the GIF panel, and stays until one of
        // its two listener callbacks removes it.
        mWindowManager.addView(mFunboxFTUE, paramsFTUE);

        ArrayList<String> listKeys = new ArrayList<>();
        listKeys.add("targetapp");
        ArrayList<String> listValues = new ArrayList<>();
        listValues.add(mValidApp.getPackageName());
        ReportHelper.getInstance().funboxFtueOpenHudA(listKeys, listValues);
    }

    /**
     * Returns false for the country codes us, ca and gb in any letter case. Only when the country
     * code is empty does it compare the language string against the same three codes. For example,
     * ("en", "GB") and ("GB", "") give false, while ("fr", "FR") and ("en", "") give true.
     */
    private boolean isValidCountry(String lang, String iso) {
        if (iso.equalsIgnoreCase("us") || iso.equalsIgnoreCase("ca") || iso.equalsIgnoreCase("gb")) {
            return false;
        }
        //If the country code is empty, check the language
        if (iso.isEmpty() && (lang.equalsIgnoreCase("US") || lang.equalsIgnoreCase("CA") || lang.equalsIgnoreCase("GB"))) {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The timer is cancelled before the windows are removed, so no further tick starts or
        // stops the overlay during teardown.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Each overlay is removed from the window manager and its reference dropped, so no views
        // are left attached after the service stops.
        if (mChatHead != null) {
            mWindowManager.removeView(mChatHead);
            mChatHead = null;
        }

        if (mFloatingContent != null) {
            mWindowManager.removeView(mFloatingContent);
            mFloatingContent = null;
        }

        if (mChatExit != null) {
            mWindowManager.removeView(mChatExit);
            mChatExit = null;
        }

        if (mPopupMessage != null) {
            mWindowManager.removeView(mPopupMessage);
            mPopupMessage = null;
        }

        if (mFunboxFTUE != null) {
            mWindowManager.removeView(mFunboxFTUE);
            mFunboxFTUE = null;
        }

        if (mFtueController != null) {
            mFtueController.release();
            mFtueController = null;
        }

        // The inflater is dropped here, and openFunboxFTUE returns early while it is null.
        mInflater = null;

        if (mFloatingController != null) {
            mFloatingController.release();
            mFloatingController = null;
        }

    }

    /**
     * Other classes read the last matched messenger here; it keeps its value after this service
     * instance is destroyed.
     */
    public static ValidMessengerApps getValidApp() {
        return mValidApp;
    }

    /**
     * onCreate resets the flag to false, so a value set before the service is created is lost. A
     * value set afterwards takes effect at the next startFunBox.
     */
    public static void setShowFTUE(boolean showFTUE) {
        mShowFTUE = showFTUE;
    }
}
