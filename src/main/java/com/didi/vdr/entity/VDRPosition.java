/*
 * Plain holder of a position with its accuracies, a source code for each part and a usability
 * confidence.
 */
package com.didi.vdr.entity;

/**
 * A position from the dead-reckoning engine.
 */
public class VDRPosition {
    public double mLon;
    public double mLat;
    public double mAltitude;
    public int mLonLatSrc;
    public int mAltitudeSrc;
    public float mHorizontalAccuracy;
    public float mVerticalAccuracy;
    public float mConfidence4Use;
}
