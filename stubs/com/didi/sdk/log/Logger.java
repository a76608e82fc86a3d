package com.didi.sdk.log;

import android.util.Log;

/**
 * Stand-in for the SDK's static debug log, which can't be had here: writes to the Android log
 * under the tag {@value #TAG}.
 */
public class Logger {
    public static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
