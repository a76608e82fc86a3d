/*
 * Keeps the v1 fusion's input in one shape, whichever sensor produced it. The GPS constructor
 * copies the fix and its fields; the VDR constructor reads the dead-reckoning result's arrays and
 * VDR fields. toLocation turns either kind back into an android Location, which
 * FLPLocation.transVDRAndGPS2FLP consumes. getProvider tells which kind it is. Only the angle
 * difference can change after construction, through its setter.
 */
package com.didi.flp.data_structure;

import android.location.Location;

import com.didi.vdr.entity.DidiVDRLocation;

/**
 * A position inside the v1 fusion: a GPS fix (provider 1) or a dead-reckoning location
 * (provider 2) with its VDR fields. A GPS fix has no VDR bearing or static status (-1).
 */
public class InternalLocation {
    public static final int PROVIDER_GPS = 1;
    public static final int PROVIDER_VDR = 2;
    /** Provider name of the Location made from a VDR location. */
    public static final String VDR_PROVIDER = "vdr";

    private final int mProvider;
    /** The fix itself (a copy) for provider 1; null for VDR. */
    private final Location mGpsLocation;
    private final double mLongitude;
    private final double mLatitude;
    private final double mAltitude;
    private final float mAccuracy;
    private final float mBearing;
    private final float mSpeed;
    private final long mTime;
    private final long mElapsedRealtimeNanos;
    /**
     * These start at -1 so that a GPS fix, which the first constructor leaves untouched, reports
     * them as absent; the VDR constructor fills all of them except the angle difference.
     */
    private float mVdrBearing = -1;
    private float mVdrBearingConfidence = -1;
    private int mStaticStatus = -1;
    private float mVdrAllSceneConfidence4Use = -1;
    private float mVdrAngleDiffThree = -1;

    public InternalLocation(Location location) {
        mProvider = PROVIDER_GPS;
        // Copying the fix means later changes to the caller's Location can't alter this one;
        // toLocation copies again on the way out for the same reason.
        mGpsLocation = new Location(location);
        mLongitude = location.getLongitude();
        mLatitude = location.getLatitude();
        mAltitude = location.getAltitude();
        mAccuracy = location.getAccuracy();
        mBearing = location.getBearing();
        mSpeed = location.getSpeed();
        mTime = location.getTime();
        mElapsedRealtimeNanos = location.getElapsedRealtimeNanos();
    }

    public InternalLocation(DidiVDRLocation vdrLocation) {
        mProvider = PROVIDER_VDR;
        mGpsLocation = null;
        // pos is read as longitude, latitude and altitude, in that order, and the first element of
        // posa as the accuracy.
        mLongitude = vdrLocation.pos[0];
        mLatitude = vdrLocation.pos[1];
        mAltitude = vdrLocation.pos[2];
        mAccuracy = vdrLocation.posa[0];
        mBearing = vdrLocation.a[0];
        mSpeed = vdrLocation.s;
        mTime = vdrLocation.ts;
        // Multiplying by 1000000 treats ts_elapsed_realtime as ms. toLocation therefore yields
        // nanoseconds, and fromLocation's division recovers the same ms.
        mElapsedRealtimeNanos = vdrLocation.ts_elapsed_realtime * 1000000L;
        mVdrBearing = vdrLocation.vdr_bearing;
        mVdrBearingConfidence = vdrLocation.vdr_bearing_confidence;
        mStaticStatus = vdrLocation.staticStatus;
        mVdrAllSceneConfidence4Use = vdrLocation.confidence4Use;
    }

    /** The fix (a copy, with its own provider), or a Location of provider "vdr" for VDR. */
    public Location toLocation() {
        // A GPS fix comes back with every field it had, extras included, while a VDR location gets
        // only the fields set below.
        if (mGpsLocation != null) {
            return new Location(mGpsLocation);
        }
        Location location = new Location(VDR_PROVIDER);
        location.setLongitude(mLongitude);
        location.setLatitude(mLatitude);
        location.setAltitude(mAltitude);
        location.setAccuracy(mAccuracy);
        location.setBearing(mBearing);
        location.setSpeed(mSpeed);
        location.setTime(mTime);
        location.setElapsedRealtimeNanos(mElapsedRealtimeNanos);
        return location;
    }

    public int getProvider() {
        return mProvider;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public long getTime() {
        return mTime;
    }

    public float getVdrBearing() {
        return mVdrBearing;
    }

    public float getVdrBearingConfidence() {
        return mVdrBearingConfidence;
    }

    public int getStaticStatus() {
        return mStaticStatus;
    }

    public float getVdrAllSceneConfidence4Use() {
        return mVdrAllSceneConfidence4Use;
    }

    public float getVdrAngleDiffThree() {
        return mVdrAngleDiffThree;
    }

    public void setVdrAngleDiffThree(float vdrAngleDiffThree) {
        mVdrAngleDiffThree = vdrAngleDiffThree;
    }
}
