package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's latitude/longitude pair (the real SDK can't be had here).
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
