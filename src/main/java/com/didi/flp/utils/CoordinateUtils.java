/*
 * Converts fixes into the coordinate frame of network positions and measures between positions.
 * transform shifts a WGS-84 point by two polynomials in its offset from a fixed origin, then
 * scales the shift from metres into degrees at that latitude. distance measures metres through
 * android Location. getMaxConfidencePoint picks among network candidates by confidence alone. All
 * methods are static and keep no state.
 */
package com.didi.flp.utils;

import android.location.Location;

import com.didi.flp.data_structure.NetLocation;

import java.util.List;

/**
 * Coordinate helpers: WGS-84 to GCJ-02 (the published conversion on the Krasovsky ellipsoid;
 * points outside China are returned unchanged), distances, and picking the best network position.
 */
public class CoordinateUtils {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordinateUtils() {
    }

    /** WGS-84 longitude, latitude to GCJ-02 {longitude, latitude}. */
    public static double[] transform(double lon, double lat) {
        // Outside the bounding box, the point comes back unchanged in a new array.
        if (outOfChina(lon, lat)) {
            return new double[]{lon, lat};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius of curvature at this latitude turns the latitude shift
        // into degrees. The next line does the same with the radius of the parallel, which shrinks
        // with cos(latitude).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    /** The network position with the highest confidence; null for a null or empty list. */
    public static NetLocation getMaxConfidencePoint(List<NetLocation> netLocations) {
        NetLocation best = null;
        if (netLocations != null) {
            for (NetLocation netLocation : netLocations) {
                // The strict comparison keeps the first of equal confidences, and null entries are
                // skipped, so a list holding only nulls gives null.
                if (netLocation != null && (best == null || netLocation.getConfidence() > best.getConfidence())) {
                    best = netLocation;
                }
            }
        }
        return best;
    }

    /** Distance in metres between two points given as longitude, latitude. */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        float[] result = new float[1];
        // Location.distanceBetween takes latitude first, hence the swapped order; its float result
        // is widened to double.
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    private static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
