/*
 * Watches accessibility events and opens a floating GIF panel (the funbox) over a recognized
 * messenger app when the last word typed in a text field starts with '#' or is exactly ".gif". A
 * space, other text or a switch to another app closes it. Window-state events drive first-use
 * overlays and usage counts. In the Messages app, TextView text from the event's node tree is
 * matched against contacts or phone-like strings to keep a current phone number, read through the
 * static getters. Overlay windows are added through the WindowManager in setupViews and
 * startFunBox and removed in stopFunBox and onDestroy. Static fields (sFunBoxActive, mValidApp,
 * editTextNode, replyLogic) are shared between the instance callbacks and the static startReply
 * and cleanEditText, which act on the field node stored by the latest text-change event.
 */
package com.zenvolia.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.model.EmojiTag;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.ui.activity.FtueOverlayActivity;
import com.zenvolia.ui.activity.FunboxTutorialActivity;
import com.zenvolia.ui.widget.FloatingAddCollectionController;
import com.zenvolia.ui.widget.FloatingViewController;
import com.zenvolia.util.ContactManager;
import com.zenvolia.util.CrashlyticsHelper;
import com.zenvolia.util.LogUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ZenvoliaEventTracker;
import com.zenvolia.util.ValidMessengerApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The system creates and connects the service; onServiceConnected must run before events arrive,
 * because onAccessibilityEvent uses replyLogic and mFloatingController without null checks.
 */
public class WindowAccessibilityService extends AccessibilityService {

    private static final String LOG_TAG = LogUtils.makeLogTag(WindowAccessibilityService.class);

    private WindowManager mWindowManager;
    /**
     * Draggable icon window; its touch listener taps open the panel, drags move it, and dropping
     * it on the exit target closes it.
     */
    private ImageView mChatHead;
    /**
     * Circle inside the exit target, drawn at 0.8 scale and enlarged to 1.0 while the chat head is
     * dragged over the target.
     */
    private ImageView mChatExitCircle;
    /**
     * Panel window added once in setupViews and then only shown or hidden, except that dropping
     * the chat head on the exit target removes it and sets this field to null.
     */
    private View mFloatingContent;
    /**
     * Exit target window, inflated anew by each startFunBox and removed by stopFunBox, by a drop
     * onto it, or by onDestroy.
     */
    private View mChatExit;

    /**
     * Holds whichever popup window is currently attached, either the remove-collection
     * confirmation or the one-time disable notice.
     */
    private View mPopupMessage;
    private View mFtueOverlay;
    /**
     * Add-collection window; non-null exactly while it is attached, so every removal also sets it
     * to null to avoid removing it twice.
     */
    private View mFloatingAddCollectionContent;

    private FloatingViewController mFloatingController;
    private ContactManager mContactManager;
    private FloatingAddCollectionController mFloatingAddCollectionController;

    private LayoutInflater mInflater;

    /**
     * Set from Messages events: one matching contact gives that contact's phone, several give
     * null, and otherwise the first phone-like text found; read through getPhoneNumber.
     */
    private static String mPhoneNumber;
    /**
     * Last recognized app that produced a text change or a Messages event; it is handed to the
     * panel and used in reports.
     */
    private static ValidMessengerApps mValidApp = ValidMessengerApps.NONE;
    /**
     * Updated on every window-state change outside this package and Google IME packages, including
     * to NONE, so only a change of foreground app counts as opening a messenger.
     */
    private static ValidMessengerApps mLastAppOpened = ValidMessengerApps.NONE;
    /**
     * Only recognized apps are stored here; displayTutorialIfNeeded compares against it before it
     * is updated, so it sees the previous messenger.
     */
    private static ValidMessengerApps mLastMessengerAppOpened = ValidMessengerApps.NONE;

    /**
     * Source node of the latest text change in a recognized app; the static clearing methods act
     * on this node.
     */
    private static AccessibilityNodeInfo editTextNode;

    /**
     * Set while the last word starts with '#', so deleting characters inside a hashtag is still
     * processed instead of being ignored like other deletions.
     */
    private boolean mInsideHashtag;
    /**
     * Flipped synchronously in startFunBox and stopFunBox even though their view work is posted,
     * so events arriving before the post runs do not open the panel twice.
     */
    private static boolean sFunBoxActive;

    /**
     * Created in setupViews; sees every event except those from the current keyboard package.
     */
    private static ReplyLogic replyLogic;

    @Override
    protected void onServiceConnected() {
        // The tutorial activity is started with FLAG_ACTIVITY_NEW_TASK because a service has no
        // activity task of its own; the contact manager is created before the views so Messages
        // events can use it.
        super.onServiceConnected();

        Intent tutorialIntent = new Intent(this, FunboxTutorialActivity.class);
        tutorialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(tutorialIntent);

        setupContent();
        setupViews();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Events without a package name are dropped entirely.
        if (event.getPackageName() != null) {
            String packageName = event.getPackageName().toString();
            ValidMessengerApps app = ValidMessengerApps.getApp(packageName);
            // The keyboard package is read from secure settings on every event, so switching
            // keyboards takes effect at once; the keyboard's own events never reach replyLogic.
            if (!packageName.equals(getKeyboardPackageName())) replyLogic.scan(event, app);
            // These lists are only filled and sent by the emoji and trigger reports.
            ArrayList<String> listKeys = new ArrayList<>();
            ArrayList<String> listValues = new ArrayList<>();
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                // This package's own overlays and the Google keyboard are skipped so they do not
                // count as the user switching apps.
                if (!packageName.equals(getPackageName()) && !packageName.contains("com.google.android.inputmethod")) {
                    // Opening Messages, then an unrecognized app, then Messages again calls the
                    // tutorial check twice, because the app in between set mLastAppOpened to NONE.
                    if (app != ValidMessengerApps.NONE && app != mLastAppOpened) {
                        displayTutorialIfNeeded(app);
                        mLastMessengerAppOpened = app;
                    }
                    mLastAppOpened = app;
                }

                if (app != ValidMessengerApps.NONE) {//If it is an app in our valid apps
                    // Counted on every window-state change of a recognized app, not only on a
                    // switch into it.
                    ZenvoliaEventTracker.getInstance().updateAccessibilityMessengerStartCount(this, Collections.singletonList("targetapp"), Collections.singletonList(app.getPackageName()));
                }
            }
            if (app != ValidMessengerApps.NONE && event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {

                String before;

                // A null source keeps the previous node, so clearing still targets the last known
                // field.
                if (event.getSource() != null) {
                    editTextNode = event.getSource();
                }

                mValidApp = app;

                // event.getText() is a List, whose toString wraps entries in brackets joined by ",
                // "; for example ["hi #cat"] becomes "[hi #cat]" and then "hi #cat".
                String text = removeSurroundingBrackets(event.getText().toString());

                // A null before-text counts as length 0 in the deletion check below.
                if (event.getBeforeText() == null) {
                    before = null;
                } else {
                    before = event.getBeforeText().toString();
                }

                if (!text.equals(before)) {
                    // Shorter text means a deletion. Clearing the field closes an open panel; any
                    // other deletion is ignored unless the last word was a hashtag, so "#cats" to
                    // "#cat" still updates.
                    if (text.length() < (before == null ? 0 : before.length())) {
                        if (text.isEmpty() && sFunBoxActive) {
                            stopFunBox();
                            return;
                        } else if (!mInsideHashtag) {
                            return;
                        }
                    }

                    // Cleared here and set again below only if the last word still starts with
                    // '#'.
                    mInsideHashtag = false;

                    // Runs of spaces and newlines separate words and trailing empty pieces are
                    // dropped, so the last element is the last word; text made only of separators,
                    // such as "  ", yields an empty array, which the next check skips.
                    String[] textArray = text.split("[ \n]+");

                    String emojiSearch = null, hashtagSearch = null;
                    String triggerSearch = null;

                    if (textArray.length > 0) {
                        String last = textArray[textArray.length - 1];

                        // A trailing space ends the word, so typing "#cat " closes the panel.
                        if (text.endsWith(" ")) {

                            if (sFunBoxActive) {
                                stopFunBox();
                            }
                        } else {

                            // For "hello .gif" the panel opens with send text "hello" and no
                            // search text.
                            if (last.equals(".gif")) {
                                if (!sFunBoxActive) {
                                    String sendText = buildSendString(textArray);
                                    mFloatingController.setOpenType(FloatingViewController.OpenType.DOTGIF);
                                    startFunBox(sendText, hashtagSearch);
                                    ReportHelper.getInstance().funboxAccessibilityOpenDotGif(Collections.singletonList("targetapp"), Collections.singletonList(mValidApp.getPackageName()));
                                }
                            } else if (last.length() >= 1 && last.charAt(0) == '#') {
                                mInsideHashtag = true;

                                if (!sFunBoxActive) {
                                    mFloatingController.setOpenType(FloatingViewController.OpenType.HASHTAG);
                                    String sendText = buildSendString(textArray);
                                    hashtagSearch = last.replace("#", "");
                                    startFunBox(sendText, hashtagSearch);
                                    ReportHelper.getInstance().funboxAccessibilityOpenHashtag(Collections.singletonList("targetapp"), Collections.singletonList(mValidApp.getPackageName()));
                                    // Hashtag count for ftue
                                    ZenvoliaEventTracker.getInstance().updateBigGifferOpenStartCount();

                                }

                            } else if (isEmoji(last)) {

                                if (!sFunBoxActive) {
                                    mFloatingController.setOpenType(FloatingViewController.OpenType.EMOJI);
                                    String sendText = buildSendString(textArray);
                                    startFunBox(sendText, emojiSearch);
                                    listKeys.add("targetapp");
                                    listValues.add(mValidApp.getPackageName());
                                    listKeys.add("info");
                                    listValues.add(emojiSearch);
                                    ReportHelper.getInstance().funboxAccessibilityOpenEmoji(listKeys, listValues);
                                }
                            } else if (isTrigger(last)) {
                                if (!sFunBoxActive) {
                                    mFloatingController.setOpenType(FloatingViewController.OpenType.TRIGGER);
                                    String sendText = buildSendString(textArray);
                                    startFunBox(sendText, triggerSearch);
                                    listKeys.add("targetapp");
                                    listValues.add(mValidApp.getPackageName());
                                    listKeys.add("info");
                                    listValues.add(triggerSearch);
                                    ReportHelper.getInstance().funboxAccessibilityOpenTrigger(listKeys, listValues);
                                }
                            } else {
                                if(sFunBoxActive) {
                                    stopFunBox();
                                }
                            }


                        }
                    }
                }

            } else if (app == ValidMessengerApps.MESSAGES && event.getClassName() != null) {

                mValidApp = app;

                List<String> textStrings = new ArrayList<>();

                // A null source or a failing node throws inside traverseNodeTree, where it is
                // logged, leaving the list empty or partly filled.
                traverseNodeTree(textStrings, event.getSource(), 0);
                int contacts = 0;
                String contactName = null;
                String contactPhone = null;

                switch (event.getEventType()) {

                    // When a contact is selected
                    case AccessibilityEvent.TYPE_VIEW_CLICKED:
                        // On a click, the first text that is a known contact wins; phone-like text
                        // is only tried when no contact name is found.
                        for (String text : textStrings) {
                            if (mContactManager.isContact(text)) {
                                contactName = text;
                                break;
                            }
                        }

                        if (contactName != null) {
                            mPhoneNumber = mContactManager.getContactPhone(contactName);
                        } else {
                            for (String text : textStrings) {
                                if (text != null) {
                                    // Phone-like text must be longer than 4 characters, which
                                    // filters out short numbers such as times or counts.
                                    if (mContactManager.isPhone(text) && text.length() > 4) {
                                        contactPhone = text;
                                        break;
                                    }
                                }
                            }
                            if (contactPhone != null) {
                                mPhoneNumber = contactPhone;
                                processPhoneNumber();
                            }
                        }

                        break;

                    case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                    case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                        // Every contact found overwrites mPhoneNumber; the count decides below
                        // whether the result is kept.
                        for (String text : textStrings) {
                            if (mContactManager.isContact(text)) {
                                contactName = text;

                                mPhoneNumber = mContactManager.getContactPhone(contactName);

                                contacts++;
                            }
                        }

                        // Exactly one contact keeps its phone; two or more clear the number, so a
                        // screen listing several contacts gives no number. Either way the
                        // phone-text search is skipped.
                        if (contacts >= 1) {
                            if (contacts > 1)
                                mPhoneNumber = null;
                            break;
                        }

                        for (String text : textStrings) {
                            if (text != null) {
                                if (mContactManager.isPhone(text) && text.length() > 4) {
                                    contactPhone = text;
                                    break;
                                }
                            }
                        }
                        // If no contact and no phone-like text is found, mPhoneNumber keeps its
                        // previous value.
                        if (contactPhone != null) {
                            mPhoneNumber = contactPhone;
                            processPhoneNumber();
                        }
                        break;
                    default:
                        break;
                }
            } else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                // Switching to any app other than this one or the Google keyboard closes an open
                // panel.
                if (sFunBoxActive && !(packageName.equals(getPackageName()) || packageName.contains("com.google.android.inputmethod"))) {
                    stopFunBox();
                }
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    private void processPhoneNumber() {

    }

    @SuppressLint("InflateParams")
    private void displayTutorialIfNeeded(ValidMessengerApps app) {
        if (ZenvoliaEventTracker.getInstance().getIsBigGifferOpenFtue()) {
            ZenvoliaEventTracker.getInstance().updateBigGifferMessengerAppStartCount((app != mLastMessengerAppOpened));
            if (ZenvoliaEventTracker.getInstance().getBigGifferMessengerAppStartCount() % 3 == 0) {
                Intent overlayIntent = new Intent(this, FtueOverlayActivity.class);
                // NEW_TASK is needed to start an activity from a service; MULTIPLE_TASK lets a
                // fresh overlay task start even if one is already open.
                overlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                overlayIntent.putExtra("extra_package_name", app.getPackageName());
                overlayIntent.putExtra("extra_subtitle_tex", getResources().getString(R.string.type_hash_to_launch_gif_keyboard));
                startActivity(overlayIntent);
                ReportHelper.getInstance().funboxAccessibilityFtue(Collections.singletonList("targetapp"), Collections.singletonList(app.getPackageName()));

            }
        } else if (ZenvoliaEventTracker.getInstance().getIsBigGifferSendFtue()) {
            ZenvoliaEventTracker.getInstance().updateBigGifferMessengerAppStartCount(false);
            if (ZenvoliaEventTracker.getInstance().getBigGifferMessengerAppStartCount() % 20 == 0) {
                Intent overlayIntent = new Intent(this, FtueOverlayActivity.class);
                overlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                overlayIntent.putExtra("extra_package_name", app.getPackageName());
                overlayIntent.putExtra("extra_subtitle_tex", getResources().getString(R.string.send_gifs_to_all_friends));
                startActivity(overlayIntent);
                ReportHelper.getInstance().funboxAccessibilityFtue(Collections.singletonList("targetapp"), Collections.singletonList(app.getPackageName()));
            }
        }
    }

    /**
     * Joins every word but the last with single spaces, skipping empty pieces after the first;
     * ["hi", "there", "#cat"] gives "hi there", and a single word gives "".
     */
    private String buildSendString(String[] textArray) {
        StringBuilder sendText = null;
        if (textArray.length > 1) {
            sendText = new StringBuilder(textArray[0]);
            for (int i = 1; i < textArray.length - 1; i++) {
                if (!textArray[i].isEmpty()) {
                    sendText.append(" ").append(textArray[i]);
                }
            }
        }
        return sendText == null ? "" : sendText.toString();
    }

    // Opening the funbox from an emoji is currently disabled.
    private boolean isEmoji(String word) {
        return false;
    }

    // Opening the funbox from a trigger word is currently disabled.
    private static boolean isTrigger(String word) {
        return false;
    }

    /**
     * Strips one leading '[' and one trailing ']' independently, and only when the text has at
     * least two characters: "[]" gives "", "[a" gives "a", and "[" is returned unchanged.
     */
    private String removeSurroundingBrackets(String text) {

        int start = 0, end = text.length();

        if (text.length() >= 2) {
            if (text.charAt(0) == '[')
                start++;

            if (text.charAt(end - 1) == ']')
                end--;
        }

        return text.substring(start, end);
    }

    /**
     * Depth-first, parent before children, collecting text only from nodes whose class name is
     * exactly android.widget.TextView. An exception stops the walk of that subtree and is logged,
     * while text already collected is kept.
     */
    private void traverseNodeTree(List<String> texts, AccessibilityNodeInfo node, int level) {
        try {
            if (node.getClassName().equals("android.widget.TextView") && node.getText() != null) {
                texts.add(node.getText().toString());
            }
            for (int i = 0; i < node.getChildCount(); i++) traverseNodeTree(texts, node.getChild(i), level + 1);
        } catch (Exception e) {
            LogUtils.LOGE("Accessibility", "Something went wrong...", e);
        }
    }

    private void setupContent() {
        mContactManager = new ContactManager(this);
    }

    /**
     * The setting holds a component name of the form "package/class"; the part before the first
     * '/' is the keyboard's package.
     */
    private String getKeyboardPackageName() {
        String keyboard = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        return keyboard.split("/")[0];
    }

    /**
     * replyLogic is created first because every later event uses it. The chat head and panel are
     * attached hidden and stay attached for the life of the service; later code only changes their
     * visibility.
     */
    private void setupViews() {

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        replyLogic = new ReplyLogic(mWindowManager, mInflater);

        mChatHead = new ImageView(this);
        mChatHead.setImageResource(R.drawable.gif_chathead_logo);
        mChatHead.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

        // TYPE_PHONE puts the icon above other apps, and FLAG_NOT_FOCUSABLE leaves key input with
        // the messenger underneath.
        WindowManager.LayoutParams paramsChathead = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // With RIGHT gravity, x is measured from the right edge, which is why dragging subtracts
        // the horizontal finger movement from x.
        paramsChathead.gravity = Gravity.TOP | Gravity.RIGHT;
        paramsChathead.x = ZenvoliaEventTracker.getInstance().getChatheadX();
        paramsChathead.y = ZenvoliaEventTracker.getInstance().getChatheadY();

        mChatHead.setOnTouchListener(new ChatHeadOnTouchListener(paramsChathead));

        // Inflated with no parent, so the window's layout params below take the place of the root
        // view's own params.
        mFloatingContent = mInflater.inflate(R.layout.floating_gif_view, null);
        mFloatingController = new FloatingViewController(mFloatingContent, this, false, true, mValidApp, false);

        mFloatingController.setOnGifClickedListener(new FloatingViewController.FloatingViewListener() {
            @Override
            public void onGifSent() {
                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox gif send");
                // Sending a GIF closes the panel the same way the close button does, differing
                // only in the report.
                stopFunBox();
            }

            @Override
            public void onCloseView() {
                CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox close box");
                ReportHelper.getInstance().funboxClickClose();
                stopFunBox();
            }

            @Override
            public void onAddCollection() {
                // Flags are 0 here, unlike the panel, so this window can take focus and key input.
                WindowManager.LayoutParams paramsFloatingContent = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);

                paramsFloatingContent.gravity = Gravity.TOP | Gravity.LEFT;
                paramsFloatingContent.x = 0;
                paramsFloatingContent.y = 0;

                if (mFloatingContent != null) {
                    // Each call inflates and attaches a new window; closing it removes the window
                    // and clears the field.
                    mFloatingAddCollectionContent = mInflater.inflate(R.layout.floating_create_collection, null);
                    mFloatingAddCollectionController = new FloatingAddCollectionController(mFloatingAddCollectionContent, WindowAccessibilityService.this, false);

                    mFloatingAddCollectionController.setListener(new FloatingAddCollectionController.FloatingAddCollectionListener() {
                        @Override
                        public void onCloseView() {
                            mWindowManager.removeView(mFloatingAddCollectionContent);
                            mFloatingAddCollectionContent = null;
                        }
                    });
                    mWindowManager.addView(mFloatingAddCollectionContent, paramsFloatingContent);
                }
            }

            @Override
            public void onRemoveCollection(Context context, final Collection collection) {

                if (mInflater != null) {
                    mPopupMessage = mInflater.inflate(R.layout.funbox_remove_collection_popup, null);

                    TextView removeButton = (TextView) mPopupMessage.findViewById(R.id.fbrc_btn_remove);
                    TextView cancelButton = (TextView) mPopupMessage.findViewById(R.id.fbrc_btn_cancel);

                    // Full-screen confirmation window; remove deletes the collection from the
                    // database before the popup is removed.
                    android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);
                    params.gravity = Gravity.CENTER;
                    params.x = 0;
                    params.y = 0;

                    mWindowManager.addView(mPopupMessage, params);

                    removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatabaseHelper.getInstance().removeCollection(collection);
                            // The popup is only removed while the panel still exists; stopFunBox
                            // and onDestroy also remove it through mPopupMessage.
                            if (mFloatingContent != null) {
                                mWindowManager.removeView(mPopupMessage);
                                mPopupMessage = null;
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mFloatingContent != null) {
                                mWindowManager.removeView(mPopupMessage);
                                mPopupMessage = null;
                            }
                        }
                    });
                }
            }
        });

        // Full-width panel pinned to the top-left corner, not focusable so typing continues in the
        // messenger.
        WindowManager.LayoutParams paramsFloatingContent = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        paramsFloatingContent.gravity = Gravity.TOP | Gravity.LEFT;
        paramsFloatingContent.x = 0;
        paramsFloatingContent.y = 0;

        mFloatingContent.setVisibility(View.GONE);
        mChatHead.setVisibility(View.GONE);

        mWindowManager.addView(mChatHead, paramsChathead);
        mWindowManager.addView(mFloatingContent, paramsFloatingContent);
    }

    @SuppressLint("InflateParams")
    public void startFunBox(final String sendText, final String searchText) {

        if (mChatHead != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mChatHead != null) {

                        mChatHead.setVisibility(View.GONE);
                        mChatExit = mInflater.inflate(R.layout.chathead_x_button, null);
                        mChatExit.setVisibility(View.INVISIBLE);

                        mChatExitCircle = (ImageView) mChatExit.findViewById(R.id.cxb_exit_circle);
                        mChatExitCircle.setScaleType(ImageView.ScaleType.CENTER);
                        mChatExitCircle.setScaleX(0.8f);
                        mChatExitCircle.setScaleY(0.8f);

                        mChatExit.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

                        WindowManager.LayoutParams paramsX = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                        // With BOTTOM gravity, y = 50 places the exit target 50 px above the
                        // bottom edge, centered horizontally.
                        paramsX.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        paramsX.x = 0;
                        paramsX.y = 50;
                        mChatExit.setVisibility(View.GONE);

                        mWindowManager.addView(mChatExit, paramsX);

                        mFloatingController.setApp(mValidApp);
                        mFloatingController.setSendText(sendText);
                        mFloatingController.setSearchText(searchText);
                        mFloatingContent.setVisibility(View.VISIBLE);

                    }
                }
            });
        }
        sFunBoxActive = true;

    }

    public void stopFunBox() {

        if (mChatHead != null) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mChatHead != null)
                        mChatHead.setVisibility(View.GONE);
                    if (mChatExit != null) {
                        mWindowManager.removeView(mChatExit);
                    }
                    if (mPopupMessage != null) {
                        mWindowManager.removeView(mPopupMessage);
                        mPopupMessage = null;
                    }
                    if (mFtueOverlay != null) {
                        mWindowManager.removeView(mFtueOverlay);
                        mFtueOverlay = null;
                    }
                    if (mFloatingContent != null) {
                        mFloatingContent.setVisibility(View.GONE);
                    }
                    if (mFloatingAddCollectionContent != null) {
                        mWindowManager.removeView(mFloatingAddCollectionContent);
                        mFloatingAddCollectionContent = null;
                    }

                    // Cleared after removal so the drag code and a later stop see no target.
                    mChatExit = null;
                }
            }, 0);

        }
        sFunBoxActive = false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        Log.d(LOG_TAG, "accessibility disabled");

        if (mContactManager != null) {
            mContactManager.release();
            mContactManager = null;
        }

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
        if (mFtueOverlay != null) {
            mWindowManager.removeView(mFtueOverlay);
            mFtueOverlay = null;
        }
        if (mFloatingAddCollectionContent != null) {
            mWindowManager.removeView(mFloatingAddCollectionContent);
            mFloatingAddCollectionContent = null;
        }

        mInflater = null;

        if (mFloatingController != null) {
            mFloatingController.release();
            mFloatingController = null;
        }

        if (mFloatingAddCollectionController != null) {
            mFloatingAddCollectionController.release();
            mFloatingAddCollectionController = null;
        }

        mEmojisList = null;

        startService(new Intent(this, ServiceDetectApplications.class));
    }

    /**
     * Null until a Messages event sets it, and again whenever several contacts were on screen.
     */
    public static String getPhoneNumber() {
        return mPhoneNumber;
    }

    public static void startReply() {
        // Reply logic runs first, then the hashtag is removed from the stored field.
        if (replyLogic != null) {
            replyLogic.startReply(true);
        }
        cleanEditText();
    }

    public static void cleanEditText() {
        // API 21 and later replace the text directly, API 16 to 20 select and cut, and older
        // versions leave the field alone; every path needs editTextNode from an earlier text
        // change.
        Log.d("TAG", "Clear called. Accessibility node " + editTextNode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearTextAPI21();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            clearText();
        }
        Log.d("TAG", "Clear exited " + editTextNode);
    }

    @SuppressLint("NewApi")
    private static void clearTextAPI21() {
        Bundle arguments = new Bundle();

        String text = editTextNode.getText().toString();

        // Every word starting with '#' is dropped from the field. For example, "hi #cat" becomes
        // "hi".
        text = removeStringHashtag(text);

        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        editTextNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }

    @SuppressLint("NewApi")
    private static void clearText() {
        Bundle wordArguments = new Bundle();
        wordArguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD);
        wordArguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, true);

        editTextNode.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, wordArguments);

        Bundle characterArguments = new Bundle();
        characterArguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER);
        characterArguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, true);

        editTextNode.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, characterArguments);
        editTextNode.performAction(AccessibilityNodeInfo.ACTION_CUT);
    }

    private static String removeStringHashtag(String string) {
        // Splitting is on single spaces only, and empty pieces are skipped; the kept words are
        // joined by single spaces.
        String[] array = string.split(" ");
        String newText = "";
        for (int i = 0; i < array.length; i++) {
            if (array[i].length() == 0 || array[i].charAt(0) == '#')
                continue;

            newText = newText.concat(" " + array[i]);
        }
        return newText.trim();
    }

    /**
     * Last recognized app, or NONE before any matching event.
     */
    public static ValidMessengerApps getValidApp() {
        return mValidApp;
    }

    /**
     * Tells taps from drags on the chat head: movement of at most 10 px is a tap, holding for 350
     * ms shows the exit target, and releasing over that target closes the funbox.
     */
    public class ChatHeadOnTouchListener implements View.OnTouchListener {

        /**
         * The same object that is attached to the chat head window; it is changed here and pushed
         * back with updateViewLayout.
         */
        private WindowManager.LayoutParams paramsF;

        /**
         * Set on release so the pending 350 ms task does not show the exit target after the finger
         * has lifted.
         */
        private boolean timerRelease;

        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;

        public ChatHeadOnTouchListener(WindowManager.LayoutParams params) {
            this.paramsF = params;
        }

        @SuppressLint("InflateParams")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox click down");

                    // The window position and raw finger position at touch-down are the base for
                    // every later move.
                    initialX = paramsF.x;
                    initialY = paramsF.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    timerRelease = false;

                    // Shows the exit target only if the finger is still down 350 ms after
                    // touch-down; when there is no exit target, the exception from mChatExit is
                    // caught.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!timerRelease) {
                                try {
                                    mChatExit.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    System.out.print("e");
                                }
                            }
                        }
                    }, 350);

                    return true;
                case MotionEvent.ACTION_UP:
                    CrashlyticsHelper.log(Log.DEBUG, LOG_TAG, "Funbox click up");
                    timerRelease = true;

                    // Within 10 px on both axes counts as a tap, for example 6 px right and 8 px
                    // down.
                    if (Math.abs(event.getRawX() - initialTouchX) <= 10 && Math.abs(event.getRawY() - initialTouchY) <= 10) {
                        mChatHead.setVisibility(View.GONE);
                        mChatExit.setVisibility(View.GONE);
                        if (mFloatingContent != null) {
                            mFloatingContent.setVisibility(View.VISIBLE);
                            ReportHelper.getInstance().funboxClickOpen(Collections.singletonList("targetapp"), Collections.singletonList(mValidApp.getPackageName()));
                        }
                    } else {
                        // A drag only acts once the exit target has appeared; a drag released
                        // within 350 ms with more than 10 px of movement does nothing, and its
                        // position is not saved.
                        if (mChatExit != null && mChatExit.getVisibility() == View.VISIBLE) {
                            if (checksOverlapsExit()) {
                                // Dropping on the target removes the target, moves the chat head
                                // back to its saved spot, and removes the panel window itself
                                // rather than hiding it.
                                mWindowManager.removeView(mChatExit);
                                mChatExit = null;

                                if (mChatHead != null) {
                                    mChatHead.setVisibility(View.GONE);
                                    paramsF.x = ZenvoliaEventTracker.getInstance().getChatheadX();
                                    paramsF.y = ZenvoliaEventTracker.getInstance().getChatheadY();

                                    mWindowManager.updateViewLayout(mChatHead, paramsF);
                                }

                                if (mFloatingContent != null) {

                                    mWindowManager.removeView(mFloatingContent);

                                    mFloatingContent = null;
                                }

                                ReportHelper.getInstance().funboxDragClose();
                                // The disable notice is shown only the first time, and the tracker
                                // records it right after it is attached.
                                if (!ZenvoliaEventTracker.getInstance().hasFunboxDisableBeenShown() && mInflater != null) {
                                    mPopupMessage = mInflater.inflate(R.layout.funbox_disable_popup, null);

                                    TextView okButton = (TextView) mPopupMessage.findViewById(R.id.fbdp_btn_ok);

                                    android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);
                                    params.gravity = Gravity.CENTER;
                                    params.x = 0;
                                    params.y = 0;

                                    mWindowManager.addView(mPopupMessage, params);

                                    ZenvoliaEventTracker.getInstance().setFunboxDisableMessageShown();

                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mWindowManager.removeViewImmediate(mPopupMessage);
                                            mPopupMessage = null;
                                        }
                                    });
                                }

                            } else {
                                if (mChatExit != null) {
                                    mChatExit.setVisibility(View.INVISIBLE);
                                }
                                // A drag that ends away from the target stores the new position,
                                // which setupViews and the next drop-on-target restore.
                                ZenvoliaEventTracker.getInstance().setChatheadXY(paramsF.x, paramsF.y);
                            }
                        }
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:

                    if (mChatExit != null) {
                        // The circle grows to full size while the chat head overlaps it and
                        // shrinks back to 0.8 otherwise.
                        if (mChatExit.getVisibility() == View.VISIBLE && checksOverlapsExit()) {
                            mChatExitCircle.setScaleX(1f);
                            mChatExitCircle.setScaleY(1f);
                        } else if (mChatExit.getVisibility() == View.VISIBLE) {
                            mChatExitCircle.setScaleX(0.8f);
                            mChatExitCircle.setScaleY(0.8f);
                        }
                    }

                    if (mChatHead != null) {
                        // Right gravity flips x: starting at x = 100 and moving the finger 30 px
                        // right gives x = 70, which is 30 px closer to the right edge, while y
                        // simply adds the vertical movement.
                        paramsF.x = initialX - (int) (event.getRawX() - initialTouchX);
                        paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);

                        mWindowManager.updateViewLayout(mChatHead, paramsF);
                    }

                    return true;
                default:
                    break;
            }
            return false;
        }

        private boolean checksOverlapsExit() {
            // Compares the distance between the two views' top-left screen corners with the sum of
            // their half widths, using integer division. Corners 30 px apart horizontally and 40
            // px vertically are 50 px apart, which counts as overlap when the widths are 60 and
            // 80, because the limit is 30 + 40 = 70.
            if (mChatExit != null && mChatHead != null) {
                int[] locationChatHead = new int[2];
                int[] locationChatExit = new int[2];

                mChatHead.getLocationOnScreen(locationChatHead);
                mChatExit.getLocationOnScreen(locationChatExit);

                double distance = Math.sqrt(((locationChatHead[0] - locationChatExit[0]) * (locationChatHead[0] - locationChatExit[0])) + ((locationChatHead[1] - locationChatExit[1]) * (locationChatHead[1] - locationChatExit[1])));

                return (distance <= mChatHead.getMeasuredWidth() / 2 + mChatExit.getMeasuredWidth() / 2);
            }

            return false;
        }
    }

    private final String[] EMOJI_LIST = {
            "8)",     // emoticon - avatar
            "8-)",    // emoticon - avatar
            ":'(",    // emoticon - cry
            ":'-)",   // emoticon - cry
            ":(",     // emoticon - frown
            ":)",     // emoticon - smile
            ":*",     // emoticon - kissy face
            ":-(",    // emoticon - frown
            ":-)",    // emoticon - smile
            ":-*",    // emoticon - kissy face
            ":-/",    // emoticon - uncomfortable
            ":-?",    // emoticon - undecided, thinking
            ":-[",    // emoticon - embarrassed
            ":-o",    // emoticon - surprised
            ":-p",    // emoticon - tongue hanging out
            ":-|",    // emoticon - flat mouth
            ":/",     // emoticon - skeptical
            ":3",     // emoticon - inspector
            ":D",     // emoticon - grin
            ":d",     // emoticon - tongue out
            ":o",     // emoticon - uh-oh
            ":p",     // emoticon - tongue hanging out
            ":|",     // emoticon - flat mouth
            ";)",     // emoticon - wink
            ";-)",    // emoticon - wink
            ";^)",    // emoticon - wink (Happy or Flirting)
            ";p",     // emoticon - one eye closed, tongue out
            "<3",     // emoticon - heart shape
    };

    List<EmojiTag> mEmojisList;

    /**
     * Built when the service instance is created, so it posts to the looper of that thread, the
     * main thread for a service; startFunBox and stopFunBox queue their view changes here.
     */
    final Handler myHandler = new Handler();
}
