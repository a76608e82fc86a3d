/*
 * Keeps the running Application in a static field and hands it to ContextUtils before sign-in is
 * set up, so code reached from LoginFacade.init can already reach it.
 */
package com.elbevan.delivery.app;

import android.app.Application;

import com.elbevan.delivery.login.LoginFacade;
import com.elbevan.delivery.util.ContextUtils;

/**
 * The app's Application: keeps itself for code without a Context and sets up sign-in.
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;

    /**
     * Null until onCreate has run.
     */
    public static Application getAppContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ContextUtils.setApplicationContext(this);
        LoginFacade.init(this);
    }
}
