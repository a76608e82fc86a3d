/*
 * Keeps one process-wide Context in a static field for helpers such as AlertUtil, AppUtil and
 * UIUtil.
 */
package com.elbevan.delivery.util;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. BaseApplication sets it
 * in onCreate.
 */
public class ContextUtils {
    private static Context sApplicationContext;

    private ContextUtils() {
    }

    public static void setApplicationContext(Context context) {
        // Stores the application context rather than the one passed in, so passing an Activity
        // does not keep that Activity alive.
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // Null until setApplicationContext has run.
        return sApplicationContext;
    }
}
