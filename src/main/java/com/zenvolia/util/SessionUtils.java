package com.zenvolia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-install session state kept in shared preferences.
 */
public class SessionUtils {

    private static final String PREF_SESSION = "pref.session";
    private static final String KEY_PERSONALIZED_TAGS = "pref.personalized_tags";
    private static final String KEY_SHARED_OUTPUT_FILE_INDEX = "pref.shared_output_file_index";

    /**
     * Shared files rotate through this many names, so a file another app is still reading is not
     * overwritten by the next send.
     */
    private static final int SHARED_OUTPUT_FILE_COUNT = 10;

    /**
     * The tags chosen on the personalize screen, in order; a new list the caller may change, empty
     * when none were chosen.
     */
    public static ArrayList<String> getPersonalizedTags() {
        String json = getPreferences().getString(KEY_PERSONALIZED_TAGS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The result is a fresh list each call, parsed from the stored JSON.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void setPersonalizedTags(List<String> tags) {
        // apply writes to disk in the background. A read right after still sees the new value.
        getPreferences().edit().putString(KEY_PERSONALIZED_TAGS, new Gson().toJson(tags)).apply();
    }

    /**
     * Moves to the next index on every call.
     */
    public static int getSharedOutputFileIndex() {
        SharedPreferences sp = getPreferences();
        // The -1 default makes the first call return 0, and a stored 9 gives (9 + 1) % 10 = 0.
        int index = (sp.getInt(KEY_SHARED_OUTPUT_FILE_INDEX, -1) + 1) % SHARED_OUTPUT_FILE_COUNT;
        // The index is stored before returning, so the next call, even in a later launch,
        // continues from here.
        sp.edit().putInt(KEY_SHARED_OUTPUT_FILE_INDEX, index).apply();
        return index;
    }

    private static SharedPreferences getPreferences() {
        // Always the same private preferences file, named by PREF_SESSION.
        return ZenvoliaApp.getInstance().getSharedPreferences(PREF_SESSION, Context.MODE_PRIVATE);
    }
}
