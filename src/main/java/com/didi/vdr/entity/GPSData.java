/*
 * Plain holder from which the engine reads one GPS fix; the caller sets the fields directly.
 */
package com.didi.vdr.entity;

/**
 * A GPS fix as the dead-reckoning engine takes it. A bearing or speed of -1 means the fix had none.
 */
public class GPSData {
    public double mLon;
    public double mLat;
    public double mAltitude;
    public float mAccuracy;
    public long mTimestamps;
    public float mBearing;
    public float mSpeed;
}
