package com.didi.unifylogin.api;

import android.content.Context;

/**
 * Stand-in for the sign-in service's text adapter (part of the sign-in stand-in, see
 * OneLoginFacade): the titles of the sign-in screen, for a new and a returning user. The app
 * overrides them; by default there are none.
 */
public class LoginTextAdapter {
    public String getHomeNewTitle(Context context) {
        return null;
    }

    public String getHomeNewSubTitle(Context context) {
        return null;
    }

    public String getHomeOldTitle(Context context) {
        return null;
    }

    public String getHomeOldSubTitle(Context context) {
        return null;
    }
}
