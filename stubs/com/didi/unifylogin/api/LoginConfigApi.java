package com.didi.unifylogin.api;

import com.didi.unifylogin.listener.LoginListeners;

/**
 * Stand-in for the sign-in service's configuration (part of the sign-in stand-in, see
 * OneLoginFacade): the sign-in screen's theme, activity delegate and texts.
 */
public class LoginConfigApi {
    private static LoginTextAdapter sTextAdapter = new LoginTextAdapter();
    private int mTheme;
    private LoginListeners.LoginBaseActivityDelegate mActivityDelegate;

    LoginConfigApi() {
    }

    public static void setTextAdapter(LoginTextAdapter textAdapter) {
        sTextAdapter = textAdapter;
    }

    static LoginTextAdapter getTextAdapter() {
        return sTextAdapter;
    }

    public void setTheme(int theme) {
        mTheme = theme;
    }

    int getTheme() {
        return mTheme;
    }

    /**
     * Whether the user may pick another country. This stand-in knows one country only, so there
     * is never a choice to offer.
     */
    public void setCanSwitchCountry(boolean canSwitchCountry) {
    }

    public void setActivityDelegate(LoginListeners.LoginBaseActivityDelegate delegate) {
        mActivityDelegate = delegate;
    }

    LoginListeners.LoginBaseActivityDelegate getActivityDelegate() {
        return mActivityDelegate;
    }
}
