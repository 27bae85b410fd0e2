/*
 * Wraps the private "news" SharedPreferences file in a process-wide singleton for string and
 * boolean values.
 */
package com.dorrotix.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesController {
    private static PreferencesController mInstance;
    private SharedPreferences mSp;

    private PreferencesController(Context context) {
        mSp = context.getSharedPreferences("news", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesController getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept, so an activity passed in is not held. Later calls
            // ignore their context argument.
            mInstance = new PreferencesController(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting failure.
        mSp.edit().putBoolean(key, value).apply();
    }

    public void setString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never set.
     */
    public String getString(String key) {
        return mSp.getString(key, null);
    }
}
