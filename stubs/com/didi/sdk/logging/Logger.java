package com.didi.sdk.logging;

import android.util.Log;

/**
 * Stand-in for the SDK's named logger, which can't be had here: writes to the Android log under
 * its name. Made by {@link LoggerFactory}.
 */
public class Logger {
    private final String mName;

    Logger(String name) {
        mName = name;
    }

    /**
     * Logs an event message at info level.
     */
    public void infoEvent(String message) {
        Log.i(mName, message);
    }
}
