package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's lat/lng rectangle (the real SDK can't be had here). A builder with no
 * points gives empty bounds (both corners null), which a camera update leaves alone.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static final class Builder {
        private double mSouth = Double.POSITIVE_INFINITY;
        private double mNorth = Double.NEGATIVE_INFINITY;
        private double mWest = Double.POSITIVE_INFINITY;
        private double mEast = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng latLng) {
            mSouth = Math.min(mSouth, latLng.latitude);
            mNorth = Math.max(mNorth, latLng.latitude);
            mWest = Math.min(mWest, latLng.longitude);
            mEast = Math.max(mEast, latLng.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (mSouth > mNorth) {
                return new LatLngBounds(null, null);
            }
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
