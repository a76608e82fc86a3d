/*
 * Carries the result of one updateGPS call to FLPLocation.transFusedLocation2FLP, which reads its
 * public fields directly; the fields stay writable after construction.
 */
package com.didi.flp.data_structure;

/**
 * The result of FLPCoreController.updateGPS: fused_ says whether the fix was fused with a network
 * position; the position (WGS-84, like the fix) and accuracy (m) are the fused ones, or the fix's
 * own when fused_ is false.
 */
public class GPSInternalWrapper {
    public boolean fused_;
    public double longitude_;
    public double latitude_;
    public float accuracy_;

    public GPSInternalWrapper(boolean fused, double longitude, double latitude, float accuracy) {
        fused_ = fused;
        longitude_ = longitude;
        latitude_ = latitude;
        accuracy_ = accuracy;
    }
}
