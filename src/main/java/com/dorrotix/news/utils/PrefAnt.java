/*
 * Wraps PreferencesController with named accessors for two keys: a user name string and a
 * list-mode flag. All callers share one instance, which getInstance creates on its first call
 * while holding the class lock. Later Context arguments are ignored.
 */
package com.dorrotix.news.utils;

import android.content.Context;

/**
 * SharedPreference简单的封装操作类
 */
public class PrefAnt {

    private PreferencesController mPc;

    public static final String USER_NAME = "user_name";
    public static final String LIST_MODE = "LIST_MODE";

    private static PrefAnt mInstance;


    private PrefAnt(Context context) {
        mPc = PreferencesController.getInstance(context);
    }


    /**
     * Implement a single instance.
     *
     * @param context
     * @return
     */
    public static synchronized PrefAnt getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PrefAnt(context);
        }
        return mInstance;
    }

    public void setListMode(boolean listMode) {
        mPc.setBoolean( LIST_MODE, listMode);
    }

    public boolean getListMode() {
        return false;
    }

    public void setUserID(String userName) {
        // Writes under USER_NAME, the same key that getUserID reads.
        mPc.setString(USER_NAME, userName);
    }

    public String getUserID() {
        return mPc.getString(USER_NAME);
    }

}
