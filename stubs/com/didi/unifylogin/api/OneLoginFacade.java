package com.didi.unifylogin.api;

import android.app.Application;

import com.didi.unifylogin.base.net.LoginEnvironment;

/**
 * Stand-in for the unified sign-in service, which can't be had here. It keeps the sign-in on the
 * device: go2Login opens a plain sign-in screen built in code ({@link LoginActivity}) where a
 * phone number signs in at once, with no server and no verification code. The phone, a uid
 * derived from it and a fresh token are kept in SharedPreferences across restarts; loginOut
 * forgets them. Messages go to the init param's logListener.
 */
public class OneLoginFacade {
    private static Application sApplication;
    private static LoginInitParam sInitParam;
    private static final LoginConfigApi CONFIG_API = new LoginConfigApi();
    private static final LoginStoreApi STORE_API = new LoginStoreApi();
    private static final LoginActionApi ACTION_API = new LoginActionApi();
    private static final LoginFunctionApi FUNCTION_API = new LoginFunctionApi();

    private OneLoginFacade() {
    }

    public static void init(Application application, LoginInitParam initParam) {
        sApplication = application;
        sInitParam = initParam;
    }

    public static LoginConfigApi getConfigApi() {
        return CONFIG_API;
    }

    public static LoginStoreApi getStore() {
        return STORE_API;
    }

    public static LoginActionApi getAction() {
        return ACTION_API;
    }

    public static LoginFunctionApi getFunction() {
        return FUNCTION_API;
    }

    static Application getApplication() {
        return sApplication;
    }

    static LoginInitParam getInitParam() {
        return sInitParam;
    }

    /**
     * The environment the app asks for, RELEASE without a listener.
     */
    static LoginEnvironment getEnvironment() {
        if (sInitParam == null || sInitParam.netModeListener == null) {
            return LoginEnvironment.RELEASE;
        }
        return sInitParam.netModeListener.getNetMode();
    }

    static void log(String message) {
        if (sInitParam != null && sInitParam.logListener != null) {
            sInitParam.logListener.onLog(message);
        }
    }
}
