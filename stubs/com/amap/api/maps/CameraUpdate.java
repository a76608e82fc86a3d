package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for the map SDK's camera update (the real renderer can't be had here): a change from
 * the present camera to a new one, made by CameraUpdateFactory and applied by AMap.animateCamera.
 */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    private final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        return mChange.apply(current, width, height);
    }
}
