/*
 * Copies the fields of a Location once in the constructor. From the Location's extras and
 * provider, and from whether a VDR location is given, it settles the source and the elapsed time.
 * The VDR fields are copied from the VDR location when there is one. Nothing changes after
 * construction.
 */
package com.didi.flp.v2.entity;

import android.location.Location;
import android.os.Bundle;

import com.didi.flp.Const;
import com.didi.vdr.entity.DidiVDRLocation;

/**
 * A position inside the v2 fusion: a Location (system GPS, Bluetooth, or one made from a VDR
 * location, provider "vdr") with the VDR location that goes with it, which may be null. The
 * source (Const.FLP_SOURCE_*) follows from the two; the VDR fields are -1 without a VDR location.
 */
public class InternalLocation {
    private final double mLongitude;
    private final double mLatitude;
    private final double mAltitude;
    private final float mAccuracy;
    private final float mBearing;
    private final float mSpeed;
    private final long mTimestamp;
    private final long mElapsedRealtime;
    private final int mSource;
    /**
     * Not final only because they are set conditionally; nothing writes them after the
     * constructor.
     */
    private float mVdrBearing = -1;
    private float mVdrBearingConfidence = -1;
    private int mStaticStatus = -1;
    private float mVdrAllSceneConfidence4Use = -1;

    public InternalLocation(Location location, DidiVDRLocation vdrLocation) {
        mLongitude = location.getLongitude();
        mLatitude = location.getLatitude();
        mAltitude = location.getAltitude();
        mAccuracy = location.getAccuracy();
        mBearing = location.getBearing();
        mSpeed = location.getSpeed();
        mTimestamp = location.getTime();
        Bundle extras = location.getExtras();
        // With no extras, or no source key, the fix counts as a system fix.
        int gpsSource = extras == null ? Const.GPS_SOURCE_SYSTEM
                : extras.getInt(Const.KEY_GPS_SOURCE, Const.GPS_SOURCE_SYSTEM);
        // When the Location has no elapsed-realtime nanos, the time carried in the extras is used
        // instead, taken as ms without conversion.
        if (location.getElapsedRealtimeNanos() <= 0 && extras != null
                && extras.containsKey(Const.KEY_BT_LOCATION_ELAPSED_REALTIME)) {
            mElapsedRealtime = extras.getLong(Const.KEY_BT_LOCATION_ELAPSED_REALTIME);
        } else {
            // Nanos to ms; for example 5 000 000 000 ns gives 5000, and with no nanos and no extra
            // this is 0.
            mElapsedRealtime = location.getElapsedRealtimeNanos() / 1000000L;
        }
        // Checked in order. A Bluetooth source wins even over provider "vdr", and a "vdr" provider
        // wins over a given VDR location, which otherwise makes the fix GPS_VDR.
        if (gpsSource == Const.GPS_SOURCE_BLUETOOTH_ABSOLUTE) {
            mSource = Const.FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE;
        } else if (gpsSource == Const.GPS_SOURCE_BLUETOOTH_RELATIVE) {
            mSource = Const.FLP_SOURCE_BLUETOOTH_GPS_RELATIVE;
        } else if (com.didi.flp.data_structure.InternalLocation.VDR_PROVIDER.equals(location.getProvider())) {
            mSource = Const.FLP_SOURCE_VDR;
        } else if (vdrLocation != null) {
            mSource = Const.FLP_SOURCE_GPS_VDR;
        } else {
            mSource = Const.FLP_SOURCE_GPS;
        }
        // Without a VDR location these four stay -1.
        if (vdrLocation != null) {
            mVdrBearing = vdrLocation.vdr_bearing;
            mVdrBearingConfidence = vdrLocation.vdr_bearing_confidence;
            mStaticStatus = vdrLocation.staticStatus;
            mVdrAllSceneConfidence4Use = vdrLocation.confidence4Use;
        }
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public float getBearing() {
        return mBearing;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** Fix time, ms since the epoch. */
    public long getTimestamp() {
        return mTimestamp;
    }

    /** Elapsed realtime, ms; 0 when unknown. */
    public long getElapsedRealtime() {
        return mElapsedRealtime;
    }

    public int getSource() {
        return mSource;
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
}
