/*
 * Reads and writes two string settings in one private SharedPreferences file through an eager
 * singleton. Each accessor looks up the preferences through the application context again. Writes
 * use apply, so they are saved in the background, while reads in the same process see the new
 * value at once.
 */
package com.elbevan.delivery.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbevan.delivery.app.BaseApplication;

/**
 * App-wide settings kept in SharedPreferences: the signed-in role and the running carrier task.
 * Logout clears them.
 */
public class GlobalPreferences {
    private static final String PREFS_NAME = "global_preferences";
    private static final String KEY_LOGIN_ROLE = "login_role";
    private static final String KEY_RUNNING_TASK = "running_task";

    /**
     * Created at class load; it holds no state of its own.
     */
    private static final GlobalPreferences INSTANCE = new GlobalPreferences();

    private GlobalPreferences() {
    }

    public static GlobalPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Needs BaseApplication's context to be available, and the same name gives the same
        // SharedPreferences instance on every call.
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setLoginRole(String role) {
        prefs().edit().putString(KEY_LOGIN_ROLE, role).apply();
    }

    /**
     * The stored role, null when none.
     */
    public String getLoginRole() {
        return prefs().getString(KEY_LOGIN_ROLE, null);
    }

    /**
     * The carrier number of the running task; null clears it.
     */
    public void setRunningTask(String carrierNo) {
        // putString with a null value removes the key, which is how passing null clears the
        // running task.
        prefs().edit().putString(KEY_RUNNING_TASK, carrierNo).apply();
    }

    /**
     * The running task's carrier number, null when none.
     */
    public String getRunningTask() {
        return prefs().getString(KEY_RUNNING_TASK, null);
    }

    public void clear() {
        // Removes every key in this file, the role and the running task alike.
        prefs().edit().clear().apply();
    }
}
