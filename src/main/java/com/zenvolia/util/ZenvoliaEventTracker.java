/*
 * Implements EventTracker as a lazily created singleton that keeps no state in fields. Each method
 * opens the same preferences file and reads or writes one or more keys, so values survive
 * restarts. Counters follow a read, add one, write pattern, and some updates also flip flags.
 * Opening the big giffer ends its open first-time flag and starts the send flag. Each send resets
 * the messenger open counter and ends the send flag after a threshold. The funbox start counter,
 * shared by two methods, triggers ReportHelper reports on the first call and every fifth call
 * after it.
 */
package com.zenvolia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Persists usage counters, first-time-experience flags and chathead position in the single private
 * preferences file PREF_TRACKING, read through the ZenvoliaApp instance on every call.
 */
public class ZenvoliaEventTracker implements EventTracker {

    /**
     * Name of the preferences file that holds every key below.
     */
    private static final String PREF_TRACKING = "pref.tracking";
    private static final String KEY_START_COUNT = "pref.start_count";
    private static final String KEY_INVITE_FLOW = "pref.invite";

    private static final String PREF_FUNBOX_START_COUNT = "pref.funbox_start_count";
    private static final String PREF_FUNBOX_TUTORIAL_START_COUNT = "pref.funbox_tutorial_start_count";
    private static final String PREF_FUNBOX_ENABLED = "pref.funbox_enabled";
    private static final String PREF_FUNBOX_ENABLED_COUNT = "pref.funbox_enabled_count";
    private static final String PREF_FUNBOX_DISABLE_MSG_SHOWN = "pref.funbox_disable_msg_shown";
    private static final String PREF_CHATHEAD_POS_X = "pref.chathead_pos_x";
    private static final String PREF_CHATHEAD_POS_Y = "pref.chathead_pos_y";

    private static final String PREF_FUNBOX_FTUE = "pref.funbox_ftue";
    private static final String PREF_FTUE_BROWSE_MORE = "pref.ftue_browse_more";

    private static final String PREF_BIGGIFFER_OPEN_FTUE = "pref.biggiffer_ftue";
    private static final String PREF_BIGGIFFER_SEND_FTUE = "pref.biggiffer_send_ftue";
    private static final String PREF_BIGGIFFER_OPEN_COUNT = "pref.biggiffer_open_count";
    private static final String PREF_BIGGIFFER_SEND_COUNT = "pref.biggiffer_send_count";

    /**
     * Counts messenger opens; it is cleared by updateBigGifferMessengerAppStartCount(true) and by
     * every updateBigGifferSendCount call.
     */
    private static final String PREF_BG_MESSENGER_OPEN_COUNT = "pref.biggiffer_messenger_open_count";

    /**
     * Holds a package name string, which getClaimInstallApp turns back into a constant.
     */
    private static final String PREF_CLAIMINSTALL_APP = "pref.claiminstall.app";

    /**
     * Open and send counts at which the big giffer open and send first-time flags are turned off.
     */
    private static final int MAX_BIGGIFFER_FTUE_OPEN = 1;
    private static final int MAX_BIGGIFFER_FTUE_SEND = 4;

    /**
     * These flags read as true until a setter stores false.
     */
    private static final String PREF_IS_FTUE_TUTORIAL_SHOWN = "pref.ftue.tutorial";
    private static final String PREF_IS_TYPING_TUTORIAL_SHOWN = "pref.typing.tutorial";
    private static final String PREF_IS_EMOJI_TUTORIAL_SHOWN = "pref.emoji.tutorial";


    private static final String PREF_FUNBOX_BUCKET = "pref.funbox.bucket";


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ZenvoliaEventTracker sInstance = null;

    public static ZenvoliaEventTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ZenvoliaEventTracker();
        }
        return sInstance;
    }

    @Override
    public int getAppStartCount() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(KEY_START_COUNT, 0);
    }

    @Override
    public int trackAppStart() {
        // The count is read before the write and the new value is returned, e.g. a stored 4 is
        // saved as 5 and 5 is returned.
        final int currentCount = getAppStartCount();
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        // apply saves in the background, but the in-memory preferences already hold the new value,
        // so a later getAppStartCount sees it.
        sp.edit().putInt(KEY_START_COUNT, currentCount + 1).apply();


        return currentCount + 1;
    }

    @Override
    public boolean isInviteFlow() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(KEY_INVITE_FLOW, false);
    }

    @Override
    public void openInviteFlow() {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        // No method here sets this flag back to false.
        sp.edit().putBoolean(KEY_INVITE_FLOW, true).apply();
    }

    @Override
    public void updateFunboxTutorialStartCount() {
        final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING,
                Context.MODE_PRIVATE);
        final int currentCount = sp.getInt(PREF_FUNBOX_TUTORIAL_START_COUNT, 0);
        // commit writes synchronously on the calling thread, unlike the apply used by most
        // setters.
        sp.edit().putInt(PREF_FUNBOX_TUTORIAL_START_COUNT, currentCount + 1).commit();
    }

    @Override
    public int getFunboxTutorialStartCount() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(PREF_FUNBOX_TUTORIAL_START_COUNT, 0);
    }

    @Override
    public int updateFunBoxStartCount(Context context, ArrayList<String> listKeys, ArrayList<String> listValues) {
        final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING,
                Context.MODE_PRIVATE);
        final int currentCount = sp.getInt(PREF_FUNBOX_START_COUNT, 0);

        // The report fires when the count before the increment is a multiple of 5: stored 0
        // reports and returns 0, stored 3 only increments, and stored 5 reports again.
        if(currentCount%5 == 0) {
            ReportHelper.getInstance().funboxAppStartChathead(context, listKeys, listValues);
        }

        sp.edit().putInt(PREF_FUNBOX_START_COUNT, currentCount + 1).commit();
        // Returns the count as it was before this call, not the new value.
        return currentCount;
    }

    @Override
    public int updateAccessibilityMessengerStartCount(Context context, List<String> listKeys, List<String> listValues) {
        final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING,
                Context.MODE_PRIVATE);
        // Shares PREF_FUNBOX_START_COUNT with updateFunBoxStartCount, so calls to either method
        // advance one counter and one five-step report cycle.
        final int currentCount = sp.getInt(PREF_FUNBOX_START_COUNT, 0);

        if(currentCount%5 == 0) {
            ReportHelper.getInstance().funboxAppStart(context, listKeys, listValues);
            ReportHelper.getInstance().isAccessibilityEnabled();
        }
        // Same increment as updateFunBoxStartCount, but saved with apply instead of commit.
        sp.edit().putInt(PREF_FUNBOX_START_COUNT, currentCount + 1).apply();
        return currentCount;
    }

    @Override
    public int getFunboxStartCount() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(PREF_FUNBOX_START_COUNT, 0);
    }

    @Override
    public void setFunboxEnabled(boolean isEnabled) {
        final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(PREF_FUNBOX_ENABLED, isEnabled).apply();
    }

    @Override
    public boolean isFunboxEnabled() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_FUNBOX_ENABLED, false);
    }

    @Override
    public int getFunboxEnabledCount() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(PREF_FUNBOX_ENABLED_COUNT, 0);
    }

    @Override
    public int trackFunboxEnabled() {
        final int currentCount = getFunboxEnabledCount();
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putInt(PREF_FUNBOX_ENABLED_COUNT, currentCount + 1).apply();

        return currentCount + 1;
    }

    @Override
    public boolean hasFunboxDisableBeenShown() {
         return ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_FUNBOX_DISABLE_MSG_SHOWN, false);
    }

    @Override
    public void setFunboxDisableMessageShown() {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_FUNBOX_DISABLE_MSG_SHOWN, true).apply();
    }

    @Override
    public void setChatheadXY(int x, int y) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        // Both coordinates go through one editor, so they are saved together.
        sp.edit().putInt(PREF_CHATHEAD_POS_X, x).putInt(PREF_CHATHEAD_POS_Y, y).apply();
    }

    @Override
    public int getChatheadX() {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);
        return sp.getInt(PREF_CHATHEAD_POS_X, 0);
    }

    @Override
    public int getChatheadY() {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);
        // With nothing saved yet, the position reads as x 0 and y 50.
        return sp.getInt(PREF_CHATHEAD_POS_Y, 50);
    }

    @Override
    public void setIsFunboxFtue(boolean isFtue) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_FUNBOX_FTUE, isFtue).apply();
    }

    @Override
    public boolean getIsFunboxFtue() {
        // Defaults to true, so the funbox first-time state counts as pending until set to false.
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_FUNBOX_FTUE, true);
    }

    @Override
    public void setIsFtueBrowseMore(boolean isBrowseMore) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_FTUE_BROWSE_MORE, isBrowseMore).apply();
    }

    @Override
    public boolean getIsFtueBrowseMore() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_FTUE_BROWSE_MORE, false);
    }

    @Override
    public void setIsBigGifferOpenFtue(boolean isFtue) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_BIGGIFFER_OPEN_FTUE, isFtue).apply();
    }

    @Override
    public boolean getIsBigGifferOpenFtue() {
        // Defaults to true, while the send flag defaults to false, so the send first-time state
        // starts only when updateBigGifferOpenStartCount sets it.
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_BIGGIFFER_OPEN_FTUE, true);
    }

    @Override
    public void setIsBigGifferSendFtue(boolean isFtue) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_BIGGIFFER_SEND_FTUE, isFtue).apply();
    }

    @Override
    public boolean getIsBigGifferSendFtue() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_BIGGIFFER_SEND_FTUE, false);
    }

    @Override
    public void updateBigGifferMessengerAppStartCount(boolean reset) {
        final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING,
                Context.MODE_PRIVATE);

        // A reset stores 0 whatever was saved; otherwise the stored count goes up by one.
        if (reset) {
            sp.edit().putInt(PREF_BG_MESSENGER_OPEN_COUNT, 0).commit();
        } else {
            final int currentCount = sp.getInt(PREF_BG_MESSENGER_OPEN_COUNT, 0);
            sp.edit().putInt(PREF_BG_MESSENGER_OPEN_COUNT, currentCount + 1).commit();
        }
    }

    @Override
    public int getBigGifferMessengerAppStartCount() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(PREF_BG_MESSENGER_OPEN_COUNT, 0);
    }

    @Override
    public void updateBigGifferOpenStartCount() {
        final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING,
                Context.MODE_PRIVATE);
        final int currentCount = sp.getInt(PREF_BIGGIFFER_OPEN_COUNT, 0);

        sp.edit().putInt(PREF_BIGGIFFER_OPEN_COUNT, currentCount + 1).apply();
        // With MAX_BIGGIFFER_FTUE_OPEN at 1, this holds from the first call on (0 becomes 1), so
        // every call writes the open flag false and the send flag true.
        if (currentCount + 1 >= MAX_BIGGIFFER_FTUE_OPEN) {
            setIsBigGifferOpenFtue(false);
            setIsBigGifferSendFtue(true);
        }
    }

    @Override
    public int getBigGifferOpenStartCount() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(PREF_BIGGIFFER_OPEN_COUNT, 0);
    }

    @Override
    public int getBigGifferSendCount() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(PREF_BIGGIFFER_SEND_COUNT, 0);
    }

    @Override
    public void updateBigGifferSendCount() {
        final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING,
                Context.MODE_PRIVATE);
        final int currentCount = sp.getInt(PREF_BIGGIFFER_SEND_COUNT, 0);

        // The send count and the messenger open counter are two separate synchronous commits; each
        // send sets the messenger counter back to 0.
        sp.edit().putInt(PREF_BIGGIFFER_SEND_COUNT, currentCount + 1).commit();
        sp.edit().putInt(PREF_BG_MESSENGER_OPEN_COUNT, 0).commit();


        // With MAX_BIGGIFFER_FTUE_SEND at 4, the fourth send (stored 3 becomes 4) turns the send
        // flag off, and every later send writes false again. A later updateBigGifferOpenStartCount
        // call sets it back to true.
        if (currentCount + 1 >= MAX_BIGGIFFER_FTUE_SEND) {
            setIsBigGifferSendFtue(false);
        }
    }

    @Override
    public void setIsFTUETutorialOpen(boolean isOpen) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_IS_FTUE_TUTORIAL_SHOWN, isOpen).apply();
    }
    @Override
    public boolean getIsFTUETutorialOpen() {
        // Defaults to true until setIsFTUETutorialOpen stores a value.
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_IS_FTUE_TUTORIAL_SHOWN, true);
    }

    @Override
    public void setFunboxBucket(int bucket) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putInt(PREF_FUNBOX_BUCKET, bucket).apply();
    }
    @Override
    public int getFunboxBucket() {
        // Returns -1 until setFunboxBucket has stored a bucket.
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getInt(PREF_FUNBOX_BUCKET, -1);
    }

    @Override
    public void setIsTypingTutorialOpen(boolean isOpen) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_IS_TYPING_TUTORIAL_SHOWN, isOpen).apply();
    }

    @Override
    public boolean getIsTypingTutorialOpen() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_IS_TYPING_TUTORIAL_SHOWN, true);
    }

    @Override
    public void setIsEmojiTutorialOpen(boolean isOpen) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        sp.edit().putBoolean(PREF_IS_EMOJI_TUTORIAL_SHOWN, isOpen).apply();
    }

    @Override
    public boolean getIsEmojiTutorialOpen() {
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE)
                .getBoolean(PREF_IS_EMOJI_TUTORIAL_SHOWN, true);
    }

    @Override
    public void setClaimInstallApp(ValidMessengerApps app) {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);

        // app must be non-null; NONE stores the empty string, which getApp maps back to NONE.
        sp.edit().putString(PREF_CLAIMINSTALL_APP, app.getPackageName()).apply();
    }

    @Override
    public ValidMessengerApps getClaimInstallApp() {
        final SharedPreferences sp = ZenvoliaApp.getInstance()
                .getSharedPreferences(PREF_TRACKING, Context.MODE_PRIVATE);
        // When nothing is saved, the FB_MESSENGER package is used, so the default result is
        // FB_MESSENGER; a saved package not in the enum resolves to NONE.
        String packageName = sp.getString(PREF_CLAIMINSTALL_APP, ValidMessengerApps.FB_MESSENGER.getPackageName());
        return ValidMessengerApps.getApp(packageName);
    }
}
