package com.didi.unifylogin.api;

import com.didi.unifylogin.listener.LoginListeners;

/**
 * Stand-in for the sign-in service's setup parameters (part of the sign-in stand-in, see
 * OneLoginFacade).
 */
public class LoginInitParam {
    public final int appId;
    public LoginListeners.NetModeListener netModeListener;
    public LoginListeners.WebViewListener webViewListener;
    public int defCountryId;
    public LoginListeners.LocationListener locationListener;
    public LoginListeners.LogListener logListener;
    public boolean isGlobal;

    public LoginInitParam(int appId) {
        this.appId = appId;
    }
}
