/*
 * Clears every notification the app has posted, through a static helper that keeps no state.
 */
package com.elbevan.delivery.push;

import android.app.NotificationManager;
import android.content.Context;

import com.elbevan.delivery.app.BaseApplication;

/**
 * Push messages. This build has no push connection, so stopping it (on logout or an invalid
 * token) only takes the app's shown notifications away from the signed-out user.
 */
public class PushHelper {
    private PushHelper() {
    }

    public static void stop() {
        NotificationManager manager = (NotificationManager) BaseApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and in that case nothing is cancelled.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
