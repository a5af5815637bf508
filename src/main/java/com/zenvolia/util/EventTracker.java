package com.zenvolia.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage counters and first-time-experience flags kept across launches.
 */
public interface EventTracker {
    int getAppStartCount();
    int trackAppStart();
    boolean isInviteFlow();
    void openInviteFlow();
    void updateFunboxTutorialStartCount();
    int getFunboxTutorialStartCount();
    /**
     * This takes ArrayLists, while updateAccessibilityMessengerStartCount takes any List. A plain
     * List must be copied before it can be passed here.
     */
    int updateFunBoxStartCount(Context context, ArrayList<String> listKeys, ArrayList<String> listValues);
    int updateAccessibilityMessengerStartCount(Context context, List<String> listKeys, List<String> listValues);
    int getFunboxStartCount();
    void setFunboxEnabled(boolean isEnabled);
    boolean isFunboxEnabled();
    int getFunboxEnabledCount();
    int trackFunboxEnabled();
    boolean hasFunboxDisableBeenShown();
    void setFunboxDisableMessageShown();
    /**
     * The chathead position is set as one x, y pair and read back one axis at a time.
     */
    void setChatheadXY(int x, int y);
    int getChatheadX();
    int getChatheadY();
    void setIsFunboxFtue(boolean isFtue);
    boolean getIsFunboxFtue();
    void setIsFtueBrowseMore(boolean isBrowseMore);
    boolean getIsFtueBrowseMore();
    void setIsBigGifferOpenFtue(boolean isFtue);
    boolean getIsBigGifferOpenFtue();
    void setIsBigGifferSendFtue(boolean isFtue);
    boolean getIsBigGifferSendFtue();
    void updateBigGifferMessengerAppStartCount(boolean reset);
    int getBigGifferMessengerAppStartCount();
    void updateBigGifferOpenStartCount();
    int getBigGifferOpenStartCount();
    int getBigGifferSendCount();
    void updateBigGifferSendCount();
    void setIsFTUETutorialOpen(boolean isOpen);
    boolean getIsFTUETutorialOpen();
    void setFunboxBucket(int bucket);
    int getFunboxBucket();
    void setIsTypingTutorialOpen(boolean isOpen);
    boolean getIsTypingTutorialOpen();
    void setIsEmojiTutorialOpen(boolean isOpen);
    boolean getIsEmojiTutorialOpen();
    void setClaimInstallApp(ValidMessengerApps app);
    ValidMessengerApps getClaimInstallApp();
}
