/*
 * Checks whether a latitude/longitude pair can be used as a position.
 */
package com.elbevan.delivery.util;

/**
 * Coordinate checks.
 */
public class CoordinateUtil {
    private CoordinateUtil() {
    }

    /**
     * Whether a position is usable: both parts non-zero (0 stands for "not set") and within
     * ±90 latitude and ±180 longitude.
     */
    public static boolean isValid(double lat, double lng) {
        // E.g. (52.5, 13.4) passes. (52.5, 0) fails as unset and (91, 13.4) as out of range. NaN
        // fails, because its absolute value compares false against the limits.
        return lat != 0 && lng != 0 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }
}
