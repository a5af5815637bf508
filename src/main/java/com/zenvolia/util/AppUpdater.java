package com.zenvolia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Upgrade-time migrations, run at start before anything else is set up: compares the installed
 * version with the one recorded at the previous start.
 */
public class AppUpdater {

    private static final String PREF_UPDATER = "pref.updater";
    private static final String KEY_VERSION_CODE = "pref.version_code";
    private static final String CONFIG_FILE = "config.zenvolia";

    public void performApplicationUpdate() {
        final Context context = ZenvoliaApp.getInstance();
        final int currentVersion;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the package info no version is recorded, so the check runs again at the next
            // start.
            return;
        }
        final SharedPreferences sp = context.getSharedPreferences(PREF_UPDATER, Context.MODE_PRIVATE);
        // -1 means no earlier start was recorded, as on a fresh install.
        final int previousVersion = sp.getInt(KEY_VERSION_CODE, -1);
        // Any change counts as an update, including a downgrade.
        if (previousVersion == currentVersion) {
            return;
        }
        // The configuration persisted by an older version is serialized with that version's
        // classes; it is dropped and fetched again right after start.
        if (previousVersion != -1) {
            // On a fresh install there is no old file to drop.
            context.deleteFile(CONFIG_FILE);
        }
        // Written last. If the process dies before this, the next start deletes again, and
        // deleting a missing file does no harm.
        sp.edit().putInt(KEY_VERSION_CODE, currentVersion).apply();
    }
}
