package com.didichuxing.bigdata.dp.locsdk;

/**
 * Stand-in for the location SDK's location type (the SDK can't be had here): the latitude and
 * longitude of one fix, and the distance between two points.
 */
public class DIDILocation {
    private static final double EARTH_RADIUS_METERS = 6371000;

    private final double mLatitude;
    private final double mLongitude;

    public DIDILocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Great-circle (haversine) distance in metres. Note the order: longitude before latitude.
     */
    public static double distanceBetween(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
