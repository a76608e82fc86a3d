/*
 * Reads the user's city id from a private SharedPreferences file; nothing in this class writes it,
 * so the value is whatever was last stored under the same file name and key.
 */
package com.elbevan.delivery.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbevan.delivery.app.BaseApplication;

/**
 * The user's city id, kept in SharedPreferences (0 while unknown).
 */
public class LocationStore {
    private static final String PREFS_NAME = "location_store";
    private static final String KEY_CITY_ID = "city_id";

    private LocationStore() {
    }

    private static SharedPreferences prefs() {
        // The preferences are looked up on every call through the application context, so that
        // context must be ready before the first read.
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getCityId() {
        // A missing key yields 0, the value the class comment gives for an unknown city.
        return prefs().getInt(KEY_CITY_ID, 0);
    }
}
