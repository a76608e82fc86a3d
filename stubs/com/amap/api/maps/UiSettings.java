package com.amap.api.maps;

/**
 * Stand-in for the map SDK's UI settings (the real renderer can't be had here). The values are
 * kept; the plain map has no gestures, buttons or logo for them to change.
 */
public class UiSettings {
    private boolean mRotateGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;
    private boolean mMyLocationButtonEnabled;
    private boolean mZoomControlsEnabled = true;
    private int mLogoBottomMargin;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        mLogoBottomMargin = margin;
    }
}
