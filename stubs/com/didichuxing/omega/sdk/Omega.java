package com.didichuxing.omega.sdk;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Omega analytics SDK, which can't be had here: an event and its properties go
 * to the Android log under the tag {@value #TAG}.
 */
public class Omega {
    public static final String TAG = "Omega";

    private Omega() {
    }

    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        Log.i(TAG, eventId + " " + attrs);
    }
}
