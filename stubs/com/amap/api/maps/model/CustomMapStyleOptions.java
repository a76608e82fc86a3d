package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's custom style options (the real renderer can't be had here). The
 * values are kept; the plain map has no tiles to style.
 */
public class CustomMapStyleOptions {
    private boolean mEnable;
    private String mStyleId;
    private byte[] mStyleData;
    private byte[] mStyleExtraData;

    public CustomMapStyleOptions setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleId(String styleId) {
        mStyleId = styleId;
        return this;
    }

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        mStyleData = styleData;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraData(byte[] styleExtraData) {
        mStyleExtraData = styleExtraData;
        return this;
    }
}
