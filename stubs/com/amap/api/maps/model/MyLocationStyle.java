package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's my-location style (the real renderer can't be had here). The values
 * are kept; the plain map draws no my-location layer.
 */
public class MyLocationStyle {
    private int mMyLocationType;
    private BitmapDescriptor mMyLocationIcon;
    private int mStrokeColor;
    private int mRadiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mMyLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }
}
