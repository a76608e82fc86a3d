package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the SDK's main-thread handler, which can't be had here: runs code later on the
 * main thread.
 */
public class UiThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadHandler() {
    }

    public static boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }
}
