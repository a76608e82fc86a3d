/*
 * Single shared logger for the VDR code; the host's sink can be swapped at any time through
 * setLogInterface.
 */
package com.didi.vdr;

import android.util.Log;

/**
 * The VDR library's log: every line goes to the Android log under {@value #TAG} and to the
 * VDRLogInterface the host set, printLog to its log and printForceLog to its forceLog.
 */
public class LogHelper {
    public static final String TAG = "VDR";

    private static final LogHelper sInstance = new LogHelper();

    /**
     * Volatile so a sink set on one thread is seen by loggers on others; while null, lines go to
     * the Android log only.
     */
    private volatile VDRLogInterface mLogInterface;

    private LogHelper() {
    }

    public static LogHelper getInstance() {
        return sInstance;
    }

    public void setLogInterface(VDRLogInterface logInterface) {
        mLogInterface = logInterface;
    }

    public void printLog(String msg) {
        Log.d(TAG, msg);
        // Copied to a local so a concurrent reset to null between the check and the call cannot
        // cause a NullPointerException.
        VDRLogInterface logInterface = mLogInterface;
        if (logInterface != null) {
            logInterface.log(msg);
        }
    }

    public void printForceLog(String msg) {
        Log.i(TAG, msg);
        VDRLogInterface logInterface = mLogInterface;
        if (logInterface != null) {
            logInterface.forceLog(msg);
        }
    }
}
