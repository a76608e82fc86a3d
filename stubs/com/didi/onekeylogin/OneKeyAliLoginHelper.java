package com.didi.onekeylogin;

import android.app.Application;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;

/**
 * Stand-in for the carrier one-key sign-in way (part of the sign-in stand-in, see
 * com.didi.unifylogin.api.OneLoginFacade). It only holds what it is given; its app key stays as
 * given and is never read.
 */
public class OneKeyAliLoginHelper extends AbsThirdPartyLoginBase {
    private final Application mApplication;
    private final String mAppKey;
    private final boolean mDebug;

    public OneKeyAliLoginHelper(Application application, String appKey, boolean debug) {
        mApplication = application;
        mAppKey = appKey;
        mDebug = debug;
    }
}
