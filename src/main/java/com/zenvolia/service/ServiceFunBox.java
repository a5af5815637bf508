package com.zenvolia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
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

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.ui.widget.FloatingViewController;
import com.zenvolia.util.CrashlyticsHelper;
import com.zenvolia.util.LogUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ZenvoliaEventTracker;
import com.zenvolia.util.ValidMessengerApps;

import java.util.ArrayList;

/**
 * This class is the Android Service that shows the FunBox chathead overlay.
 * <p/>
 * The selected {@link ValidMessengerApps} is passed on to the floating content controller.
 */
public class ServiceFunBox extends Service {

    private static final String LOG_TAG = LogUtils.makeLogTag(ServiceFunBox.class);

    private View mPopupMessage;
    private LayoutInflater mInflater;
    private WindowManager mWindowManager;
    private ImageView mChatHead;
    private View mChatExit;
    private ImageView mChatExitCircle;
    private View mFloatingContent;
    private FloatingViewController mFloatingController;
    /**
     * Static, so the chosen app outlives any single service instance. It must be set before
     * onCreate, because addFloatingRV passes it to the controller.
     */
    private static ValidMessengerApps mValidApp = ValidMessengerApps.NONE;
    // screen size of the device
    private int width, height;

    /**
     * Reads the app that the FunBox is currently targeting.
     */
    public static ValidMessengerApps getValidApp() {
        return mValidApp;
    }

    /**
     * Takes effect for the floating controller only on the next onCreate. The click analytics read
     * it on every open.
     */
    public static void setValidApp(ValidMessengerApps validApp) {
        mValidApp = validApp;
    }

    /**
     * Started-only service: binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();

        CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox started");

        // Any failure while building the windows is logged and swallowed. The service then keeps
        // running with whatever views were added before the failure.
        try {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // inflate new chathead with logo
            mChatHead = new ImageView(this);
            mChatHead.setImageResource(R.drawable.gif_chathead_logo);
            mChatHead.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

            // inflate x button
            mChatExit = mInflater.inflate(R.layout.chathead_x_button, null);
            mChatExit.setVisibility(View.INVISIBLE);
            mChatExitCircle = (ImageView) mChatExit.findViewById(R.id.cxb_exit_circle);
            mChatExitCircle.setScaleType(ImageView.ScaleType.CENTER);
            mChatExitCircle.setScaleX(0.8f);
            mChatExitCircle.setScaleY(0.8f);
            mChatExit.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

            final WindowManager.LayoutParams paramsChathead = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // With RIGHT gravity, x is the distance from the right edge of the screen. This is why
            // ACTION_MOVE subtracts the horizontal drag delta instead of adding it.
            paramsChathead.gravity = Gravity.TOP | Gravity.RIGHT;

            final WindowManager.LayoutParams paramsX = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            paramsX.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The exit button sits centred along the bottom edge, so its y is measured upward from
            // the bottom.

            // grab screen dimensions
            Point screenDimensions = new Point();
            mWindowManager.getDefaultDisplay().getSize(screenDimensions);
            width = screenDimensions.x;
            height = screenDimensions.y;

            // set starting x and y
            paramsChathead.x = ZenvoliaEventTracker.getInstance().getChatheadX();
            paramsChathead.y = ZenvoliaEventTracker.getInstance().getChatheadY();
            paramsX.x = 0;
            // Raises the exit button 50 px above the bottom edge.
            paramsX.y = 50;

            // touch listener for dragging, opening and closing the chathead
            mChatHead.setOnTouchListener(new View.OnTouchListener() {
                // Holds the same object that is passed to addView, so the updateViewLayout calls
                // move the window that was added.
                private WindowManager.LayoutParams paramsF = paramsChathead;
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                // Set on release. It lets the delayed task know the finger has already lifted, so
                // the exit button is not shown after a quick tap.
                private boolean timerRelease;

                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox click down");
                            // remember our initial touch location and the initial coordinates of the Chathead
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();

                            // various checks to be done in later statements
                            timerRelease = false;
                            //this starts a timer that allows us to ensure we have held the click long enough to show the exit circle
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!timerRelease) {
                                        try {
                                            // mChatExit is nulled once the views are removed on a
                                            // drag-close. The catch absorbs a callback that fires
                                            // after that.
                                            mChatExit.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            // mChatExit may already have been removed
                                            System.out.print("e");
                                        }
                                    }
                                }
                            }, 350);
                            return true;

                        case MotionEvent.ACTION_UP:
                            CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox click up");
                            timerRelease = true;

                            //do we trigger the clickable check (which shows mFloatingContent, or do we move the chathead)
                            if ((Math.abs(event.getRawX() - initialTouchX) <= 10) && (Math.abs(event.getRawY() - initialTouchY) <= 10)) {
                                //hide chathead and the exit a hold may have shown, show controller
                                mChatHead.setVisibility(View.GONE);
                                mChatExit.setVisibility(View.INVISIBLE);
                                mFloatingContent.setVisibility(View.VISIBLE);

                                // add clicked analytics
                                if (mFloatingContent.getVisibility() == View.VISIBLE) {
                                    ArrayList<String> listKeys = new ArrayList<>();
                                    listKeys.add("targetapp");
                                    ArrayList<String> listValues = new ArrayList<>();
                                    listValues.add(mValidApp.getPackageName());
                                    ReportHelper.getInstance().funboxClickOpen(listKeys, listValues);
                                }
                            } else {
                                // Check if the exit x has been shown yet (includes timed check)
                                if (mChatExit.getVisibility() == View.VISIBLE) {
                                    // if the chathead overlaps the exit, remove the views. if not, hide the exit and save the chathead position.
                                    if (checksOverlapsExit()) {
                                        // Removing the windows and nulling the fields makes
                                        // onDestroy skip this block. The service stops now, or
                                        // once the popup below is dismissed.
                                        mWindowManager.removeView(mChatHead);
                                        mWindowManager.removeView(mFloatingContent);
                                        mWindowManager.removeView(mChatExit);
                                        mChatHead = null;
                                        mFloatingContent = null;
                                        mChatExit = null;
                                        ReportHelper.getInstance().funboxDragClose();

                                        // check to make sure we have not already popped up the notification we need to show
                                        if (!ZenvoliaEventTracker.getInstance().hasFunboxDisableBeenShown()) {
                                            // add message to the screen to let user know service is stopped
                                            mPopupMessage = mInflater.inflate(R.layout.funbox_disable_popup, null);
                                            TextView okButton = (TextView) mPopupMessage.findViewById(R.id.fbdp_btn_ok);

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

                                            okButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Clearing the field stops onDestroy from removing
                                                    // this window a second time.
                                                    mWindowManager.removeViewImmediate(mPopupMessage);
                                                    mPopupMessage = null;
                                                    stopSelf();
                                                }
                                            });
                                        } else {
                                            stopSelf();
                                        }
                                    } else {
                                        mChatExit.setVisibility(View.INVISIBLE);
                                        // Saved in gravity-relative coordinates: x from the right
                                        // edge, y from the top. onCreate restores them the same
                                        // way.
                                        ZenvoliaEventTracker.getInstance().setChatheadXY(paramsF.x, paramsF.y);

                                    }
                                } else {
                                    ZenvoliaEventTracker.getInstance().setChatheadXY(paramsF.x, paramsF.y);
                                }
                            }
                            return true;

                        case MotionEvent.ACTION_MOVE:

                            // check if we have dragged the chathead far enough to click through to the overlap
                            if (mChatExit.getVisibility() == View.VISIBLE && checksOverlapsExit()) {
                                mChatExitCircle.setScaleX(1f);
                                mChatExitCircle.setScaleY(1f);
                            } else if (mChatExit.getVisibility() == View.VISIBLE) {
                                mChatExitCircle.setScaleX(0.9f);
                                mChatExitCircle.setScaleY(0.9f);
                            }

                            // update the settings we are setting to the chat head
                            paramsF.x = initialX - (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                            mWindowManager.updateViewLayout(mChatHead, paramsF);
                            return true;
                    }
                    return false;
                }

                // method is used to check if the top right chathead is overlapping the exit button
                private boolean checksOverlapsExit() {
                    // Compute sum of radii and distance between chathead and mChatExit
                    int[] chatHeadXY = new int[2];
                    int[] chatExitXY = new int[2];
                    mChatHead.getLocationOnScreen(chatHeadXY);
                    mChatExit.getLocationOnScreen(chatExitXY);
                    double distance = Math.sqrt(((chatHeadXY[0] - chatExitXY[0]) * (chatHeadXY[0] - chatExitXY[0])) + ((chatHeadXY[1] - chatExitXY[1]) * (chatHeadXY[1] - chatExitXY[1])));

                    return distance <= (mChatHead.getMeasuredWidth() / 2 + mChatExit.getMeasuredWidth() / 2);
                }

            });

            // actually add the views to the context
            mWindowManager.addView(mChatHead, paramsChathead);
            mWindowManager.addView(mChatExit, paramsX);
            // Must run after mInflater is set. The content window is added last, hidden, and above
            // the chathead.
            addFloatingRV();

        } catch (Exception e) {
            LogUtils.LOGE(LOG_TAG, "Error while configuring floating views.", e);
        }
    }

    // inflates the floating gif layout and sets up its controller
    @SuppressLint("InflateParams")
    private void addFloatingRV() {


        // Full screen with flags 0, so when shown it takes focus and input, such as for typing.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                0,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        mFloatingContent = mInflater.inflate(R.layout.floating_gif_view, null);
        mFloatingController = new FloatingViewController(mFloatingContent,
                this,
                true,
                true,
                mValidApp,
                true);
        mFloatingController.setOnGifClickedListener(new FloatingViewController.FloatingViewListener() {
            @Override
            public void onGifSent() {
                // Sending or closing hides the content and brings the chathead back. The two are
                // never visible together after a tap.
                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox gif send");
                mFloatingContent.setVisibility(View.GONE);
                mChatHead.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCloseView() {
                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox close box");
                mFloatingContent.setVisibility(View.GONE);
                mChatHead.setVisibility(View.VISIBLE);
                ReportHelper.getInstance().funboxClickClose();
            }

            @Override
            public void onAddCollection() {

            }

            @Override
            public void onRemoveCollection(Context context, Collection collection) {
            }
        });
        // Hidden until the first tap on the chathead.
        mFloatingContent.setVisibility(View.GONE);
        mWindowManager.addView(mFloatingContent, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox ended");
        // mChatHead is null after a drag-close has already removed all three windows. A failed
        // onCreate may leave some of them unset or not attached, and only attached ones are removed.
        if (mChatHead != null) {
            if (mChatHead.getParent() != null) mWindowManager.removeView(mChatHead);
            if (mFloatingContent != null && mFloatingContent.getParent() != null) mWindowManager.removeView(mFloatingContent);
            if (mChatExit != null && mChatExit.getParent() != null) mWindowManager.removeView(mChatExit);
            mChatHead = null;
            mFloatingContent = null;
            mChatExit = null;
        }
        if (mPopupMessage != null) {
            mWindowManager.removeView(mPopupMessage);
            mPopupMessage = null;
        }
        mInflater = null;
        // mFloatingController is created in addFloatingRV, which a failed onCreate may not reach.
        if (mFloatingController != null) {
            mFloatingController.release();
            mFloatingController = null;
        }
    }
}
