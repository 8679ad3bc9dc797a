package com.milavik.medifast.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.SPKeys;

/**
 * The app's one preferences file (SPKeys.KEY_COMMON), read through the application context.
 */
public class SharedPreferencesUtil {
    private static SharedPreferences getPreferences() {
        // MODE_PRIVATE: only this app can read the file.
        return AppData.getContext().getSharedPreferences(SPKeys.KEY_COMMON, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never written.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // commit() writes synchronously on the calling thread, so a read right after sees the
        // value.
        getPreferences().edit().putString(key, value).commit();
    }
}
