/*
 * Lists messenger apps by package name and decides, per app, how a shared GIF result is delivered.
 * getApp turns a package name into a constant, falling back to NONE. shouldSendURL,
 * getSharedMediaUrl and setCustomIntentData then switch on that constant. doesMP4Fail is the
 * shared list of apps for which MP4 is avoided, so shouldSendURL and getSharedMediaUrl agree on
 * those apps.
 */
package com.zenvolia.util;

import android.content.Intent;

import com.zenvolia.model.Result;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.helper.ResultHelper;

public enum ValidMessengerApps {

    FB_MESSENGER("com.facebook.orca"),
    WHATSAPP("com.whatsapp"),
    MESSAGES("com.android.mms"),
    HANGOUTS("com.google.android.talk"),
    CHOMP("com.p1.chompsms"),
    SKYPE("com.skype.raider"),
    EIGHT_SMS("com.thinkleft.eightyeightsms.mms"),
    TWITTER("com.twitter.android"),
    GO_SMS("com.jb.gosms"),
    TANGO("com.sgiggle.production"),
    KIK("kik.android"),
    WE_CHAT("com.tencent.mm"),
    GOOGLE_MESSENGER("com.google.android.apps.messaging"),
    HIKE("com.bsb.hike"),
    HTC_MESSAGES("com.htc.sense.mms"),
    TELEGRAM("org.telegram.messenger"),
    HOVERCHAT("com.ninja.sms.promo"),
    VIBER("com.viber.voip"),
    KAKAO_TALK("com.kakao.talk"),
    SLACK("com.Slack"),
    NONE("");

    /**
     * Each constant keeps its package name; NONE keeps the empty string.
     */
    private ValidMessengerApps(String packageName) {
        this.packageName = packageName;
    }

    String packageName;

    public String getPackageName() {
        return packageName;
    }

    public static ValidMessengerApps getApp(String packageName) {
        for (ValidMessengerApps app : ValidMessengerApps.values()) {
            // The match is exact and case-sensitive, as "com.Slack" shows, and a null name matches
            // nothing and yields NONE.
            if(app.getPackageName().equals(packageName)) {
                return  app;
            }
        }
        return NONE;
    }

    /**
     * Example: SKYPE gives true whatever hasAudio is, HANGOUTS gives true only when hasAudio is
     * true, and WHATSAPP always gives false.
     */
    public boolean shouldSendURL(boolean hasAudio) {
        switch (this) {
            case GO_SMS:
            case HOVERCHAT:
            case TANGO:
            case SLACK:
            case SKYPE:
                return true;

            default:
                // For every other app a URL is sent only when the result has audio and the app is
                // in the doesMP4Fail list.
                return (hasAudio && doesMP4Fail());
        }
    }

    private boolean doesMP4Fail() {
        switch (this) {
            case CHOMP:
            case TWITTER:
            case HANGOUTS:
                return true;

            default:
                return false;
        }
    }

    public String getSharedMediaUrl(Result gif) {
        switch (this) {
            case WHATSAPP:
                // WhatsApp always gets the looped MP4, whether or not the result has audio.
                return ResultHelper.getLoopedMp4Url(gif);

            case EIGHT_SMS:
            case WE_CHAT:
            case HIKE:
            case VIBER:
            case KIK:
                // These apps get the plain MP4 even for results without audio.
                return ResultHelper.getMp4Url(gif);

            default:
                //share general urls not mp4 if app fails or if gif doesn't have audio
                if (doesMP4Fail()) {
                    return GifHelper.getTinyGifUrl(gif);
                } else if (gif.isHasAudio()) {
                    return ResultHelper.getMp4Url(gif);
                } else {
                    return GifHelper.getTinyGifUrl(gif);
                }
        }
    }

    /**
     * Changes and returns the same Intent it was given; only FB_MESSENGER and TWITTER add
     * anything, and every other app gets the intent back unchanged.
     */
    public Intent setCustomIntentData (Intent intent, final String metadataId) {
        switch(this) {
            case FB_MESSENGER: {
                intent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
                intent.putExtra("com.facebook.orca.extra.METADATA", metadataId);
                break;
            }
            case TWITTER: {
                // Makes the intent explicit by naming this activity class inside the Twitter
                // package.
                intent.setClassName("com.twitter.android",
                        "com.twitter.android.composer.ComposerActivity");
                break;
            }
        }

        return intent;
    }

}
