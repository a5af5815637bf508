package com.fenterex.kikapi;

import android.content.Context;
import android.content.Intent;

import java.util.EnumMap;
import java.util.Map;

/**
 * A message handed to the Kik app, with the sending app's package and the links receivers on each
 * platform open when they cannot show the content.
 */
public abstract class KikMessage {

    public enum KikMessagePlatform {
        KIK_MESSAGE_PLATFORM_ANDROID,
        KIK_MESSAGE_PLATFORM_IPHONE
    }

    static final String EXTRA_APP_PACKAGE = "kik.extra.APP_PACKAGE";
    static final String EXTRA_FALLBACK_URL_PREFIX = "kik.extra.FALLBACK_URL.";

    private final String mAppPackage;
    /**
     * Holds at most one URL per platform, and adding one for the same platform again replaces the
     * earlier URL.
     */
    private final Map<KikMessagePlatform, String> mFallbackUrls = new EnumMap<>(KikMessagePlatform.class);

    public KikMessage(Context context) {
        mAppPackage = context.getPackageName();
    }

    public KikMessage addFallbackUrl(String url, KikMessagePlatform platform) {
        mFallbackUrls.put(platform, url);
        return this;
    }

    /**
     * Writes this message's fields into the Intent for Kik.
     */
    void writeTo(Intent intent) {
        intent.putExtra(EXTRA_APP_PACKAGE, mAppPackage);
        for (Map.Entry<KikMessagePlatform, String> fallback : mFallbackUrls.entrySet()) {
            // The key is the prefix plus the constant's name, e.g.
            // kik.extra.FALLBACK_URL.KIK_MESSAGE_PLATFORM_ANDROID, so renaming a constant changes
            // the extra.
            intent.putExtra(EXTRA_FALLBACK_URL_PREFIX + fallback.getKey().name(), fallback.getValue());
        }
    }
}
