package com.dorrotix.news.utils;

import android.content.Context;
import android.view.View;

public class UIUtils {
    private static Context context;

    /**
     * Called once from BaseApplication; inflate() needs this context.
     */
    public static void init(Context ctx) {
        // Keeps the application context, so this static field never holds an activity.
        context = ctx.getApplicationContext();
    }

    public static View inflate(int res) {
        return View.inflate(context, res, null);
    }
}
