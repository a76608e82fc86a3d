/*
 * Sends every FLP log line to both logcat and the app's log interface; the interface lives in a
 * static field, so one setting serves all callers.
 */
package com.didi.flp.utils;

import android.util.Log;

import com.didi.flp.IBamaiLogInterface;

/**
 * The FLP's log: each line goes to the Android log and to the IBamaiLogInterface set by the app
 * (log for ordinary lines, forceLog for lines always kept).
 */
public class StringUtils {
    private static final String TAG = "FLP";

    /** Set through FusionLocationProvider.setFLPLogInterface; shared by every provider. */
    public static volatile IBamaiLogInterface mLogInterface;

    private StringUtils() {
    }

    public static void toBamai(String msg) {
        Log.d(TAG, msg);
        // The field is read once into a local, so it being set to null between the check and the
        // call can't cause a NullPointerException.
        IBamaiLogInterface logInterface = mLogInterface;
        if (logInterface != null) {
            logInterface.log(msg);
        }
    }

    public static void force2Bamai(String msg) {
        Log.i(TAG, msg);
        IBamaiLogInterface logInterface = mLogInterface;
        if (logInterface != null) {
            logInterface.forceLog(msg);
        }
    }
}
