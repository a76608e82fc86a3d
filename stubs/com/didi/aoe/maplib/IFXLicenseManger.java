package com.didi.aoe.maplib;

import android.content.Context;

/**
 * Stand-in for the licence check of the TCN model file, whose licence server and keys can't be
 * had here. It always refuses: licenseInitAndVerify returns false for every file, online switch or
 * not.
 */
public class IFXLicenseManger {
    private static IFXLicenseManger sInstance;

    private boolean mOnlineLicenseSwitch;

    private IFXLicenseManger() {
    }

    public static synchronized IFXLicenseManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IFXLicenseManger();
        }
        return sInstance;
    }

    public void setOnlineLicenseSwitch(boolean online) {
        mOnlineLicenseSwitch = online;
    }

    /** Always false: no licence can be verified. */
    public boolean licenseInitAndVerify(String modelPath) {
        return false;
    }
}
