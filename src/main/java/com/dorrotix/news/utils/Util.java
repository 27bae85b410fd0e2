/*
 * Shows a short Android toast with a given message; the two methods do the same and differ only in
 * argument order.
 */
package com.dorrotix.news.utils;

import android.content.Context;
import android.widget.Toast;

public class Util {

    public static void ToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
