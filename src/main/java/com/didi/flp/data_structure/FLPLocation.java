/*
 * Turns the positions of every source into the one FLPLocation type that leaves the FLP: a system
 * or Bluetooth GPS fix, a v1 InternalLocation (GPS or dead reckoning), a v1 fix merged with a
 * GPSInternalWrapper after fusion, or a v2 engine location. The Location-based paths all go
 * through fromLocation, which fills the common fields and the source code. Each factory then adds
 * what only its input carries, such as the Bluetooth elapsed time, the fusion flags or the VDR
 * fields. The constructor is private, so the factories are the only way to build one. After that,
 * only the elapsed time and four VDR fields can still be changed.
 */
package com.didi.flp.data_structure;

import android.location.Location;
import android.os.Bundle;

import com.didi.flp.Const;

/**
 * A location the FLP hands to its FLPLocationListener: position (WGS-84, like the GPS fix it comes
 * from), accuracy (m), bearing (degrees), speed (m/s), fix time (ms since the epoch), elapsed
 * realtime (ms, the SystemClock.elapsedRealtime() clock; 0 when unknown) and its source
 * (Const.FLP_SOURCE_*), plus the VDR fields set on it (-1 while unset).
 */
public class FLPLocation {
    private double mLongitude;
    private double mLatitude;
    private double mAltitude;
    private float mAccuracy;
    private float mBearing;
    private float mSpeed;
    private long mTimestamp;
    private long mElapsedRealtime;
    /**
     * Every factory overwrites this default, so a returned FLPLocation always carries a source
     * chosen by its factory.
     */
    private int mSource = Const.FLP_SOURCE_INVALID;
    /**
     * The v1 and v2 factories store the caller's value as given; GPS and Bluetooth fixes leave it
     * at 0.
     */
    private int mSlopeStatus;
    /** Whether GPS was judged bad (fusion wanted), and whether the position was fused. */
    private boolean mNeedFusion;
    private boolean mFused;
    /**
     * -1 marks a VDR value no factory or setter has given. Only transInternalLocation2FLP fills
     * the first four, and only the v1 factories fill mVdrAngleDiffThree.
     */
    private float mVdrBearing = -1;
    private float mVdrBearingConfidence = -1;
    private int mStaticStatus = -1;
    private float mVdrAllSceneConfidence4Use = -1;
    private float mVdrAngleDiffThree = -1;

    private FLPLocation() {
    }

    /** A system GPS fix as it came; null for null. */
    public static FLPLocation transOriginGPS2FLP(Location location) {
        if (location == null) {
            return null;
        }
        return fromLocation(location, Const.FLP_SOURCE_GPS);
    }

    /** A Bluetooth location: absolute, or relative when its extras say so. Null for null. */
    public static FLPLocation transBTGPS2FLP(Location location) {
        if (location == null) {
            return null;
        }
        Bundle extras = location.getExtras();
        // Missing extras, or a source value other than the relative one, give an absolute
        // Bluetooth location.
        boolean relative = extras != null
                && extras.getInt(Const.KEY_GPS_SOURCE, 0) == Const.GPS_SOURCE_BLUETOOTH_RELATIVE;
        FLPLocation flp = fromLocation(location, relative
                ? Const.FLP_SOURCE_BLUETOOTH_GPS_RELATIVE : Const.FLP_SOURCE_BLUETOOTH_GPS_ABSOLUTE);
        // The extras value is stored unconverted in the ms field and replaces the one fromLocation
        // derived from the Location's nanoseconds; without the key, the derived value stays.
        if (extras != null && extras.containsKey(Const.KEY_BT_LOCATION_ELAPSED_REALTIME)) {
            flp.mElapsedRealtime = extras.getLong(Const.KEY_BT_LOCATION_ELAPSED_REALTIME);
        }
        return flp;
    }

    /**
     * A v1 GPS fix or VDR location; needFusion records that GPS was judged bad although the
     * position was not fused.
     */
    public static FLPLocation transVDRAndGPS2FLP(InternalLocation location, boolean needFusion,
                                                 int slopeStatus) {
        // toLocation gives the fix itself for a GPS InternalLocation and a "vdr" Location for a
        // VDR one, so fromLocation treats both alike; only the provider decides between the VDR
        // and GPS source.
        FLPLocation flp = fromLocation(location.toLocation(),
                location.getProvider() == InternalLocation.PROVIDER_VDR
                        ? Const.FLP_SOURCE_VDR : Const.FLP_SOURCE_GPS);
        flp.mNeedFusion = needFusion;
        flp.mSlopeStatus = slopeStatus;
        // Of the VDR fields, only the angle difference is copied on this path, so the VDR bearing,
        // both confidences and the static status stay -1.
        flp.mVdrAngleDiffThree = location.getVdrAngleDiffThree();
        return flp;
    }

    /** A v1 fix after FLPCoreController.updateGPS: the fused position when fused is true. */
    public static FLPLocation transFusedLocation2FLP(GPSInternalWrapper wrapper, InternalLocation location,
                                                     boolean fused, int slopeStatus) {
        // needFusion is set to true here whatever fused is; the fused flag alone then decides
        // whose position is returned.
        FLPLocation flp = transVDRAndGPS2FLP(location, true, slopeStatus);
        // Only longitude, latitude and accuracy are replaced, while altitude, bearing, speed and
        // times stay those of the fix. Without fusion, or with a null wrapper, the result keeps
        // the fix's GPS or VDR source, and mFused stays false.
        if (fused && wrapper != null) {
            flp.mLongitude = wrapper.longitude_;
            flp.mLatitude = wrapper.latitude_;
            flp.mAccuracy = wrapper.accuracy_;
            flp.mFused = true;
            flp.mSource = Const.FLP_SOURCE_GPS_NLP_VDR;
        }
        return flp;
    }

    /** A location from the v2 fusion engine; null for null. */
    public static FLPLocation transInternalLocation2FLP(com.didi.flp.v2.entity.InternalLocation location,
                                                        int slopeStatus) {
        if (location == null) {
            return null;
        }
        // Takes the source from the engine's own location instead of choosing one, and leaves
        // mVdrAngleDiffThree at -1.
        FLPLocation flp = new FLPLocation();
        flp.mLongitude = location.getLongitude();
        flp.mLatitude = location.getLatitude();
        flp.mAltitude = location.getAltitude();
        flp.mAccuracy = location.getAccuracy();
        flp.mBearing = location.getBearing();
        flp.mSpeed = location.getSpeed();
        flp.mTimestamp = location.getTimestamp();
        flp.mElapsedRealtime = location.getElapsedRealtime();
        flp.mSource = location.getSource();
        flp.mSlopeStatus = slopeStatus;
        flp.mVdrBearing = location.getVdrBearing();
        flp.mVdrBearingConfidence = location.getVdrBearingConfidence();
        flp.mStaticStatus = location.getStaticStatus();
        flp.mVdrAllSceneConfidence4Use = location.getVdrAllSceneConfidence4Use();
        return flp;
    }

    /**
     * Copies the common fields of an android Location and sets the given source; the fusion flags,
     * slope status and VDR fields keep their defaults.
     */
    private static FLPLocation fromLocation(Location location, int source) {
        FLPLocation flp = new FLPLocation();
        flp.mLongitude = location.getLongitude();
        flp.mLatitude = location.getLatitude();
        flp.mAltitude = location.getAltitude();
        flp.mAccuracy = location.getAccuracy();
        flp.mBearing = location.getBearing();
        flp.mSpeed = location.getSpeed();
        flp.mTimestamp = location.getTime();
        // Converts nanoseconds to ms by integer division: 123456789000 ns gives 123456 ms. A
        // Location without an elapsed time gives 0, the value for unknown.
        flp.mElapsedRealtime = location.getElapsedRealtimeNanos() / 1000000L;
        flp.mSource = source;
        return flp;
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

    /** Elapsed realtime of the fix, ms (SystemClock.elapsedRealtime() clock). */
    public long getElapsedRealtime() {
        return mElapsedRealtime;
    }

    /**
     * Overwrites whatever the factory derived, including the value taken from Bluetooth extras.
     */
    public void setElapsedRealtime(long elapsedRealtime) {
        mElapsedRealtime = elapsedRealtime;
    }

    /** One of Const.FLP_SOURCE_*. */
    public int getSource() {
        return mSource;
    }

    public int getSlopeStatus() {
        return mSlopeStatus;
    }

    public float getVdrBearing() {
        return mVdrBearing;
    }

    public void setVdrBearing(float vdrBearing) {
        mVdrBearing = vdrBearing;
    }

    public float getVdrBearingConfidence() {
        return mVdrBearingConfidence;
    }

    public void setVdrBearingConfidence(float vdrBearingConfidence) {
        mVdrBearingConfidence = vdrBearingConfidence;
    }

    public int getStaticStatus() {
        return mStaticStatus;
    }

    public void setStaticStatus(int staticStatus) {
        mStaticStatus = staticStatus;
    }

    public float getVdrAllSceneConfidence4Use() {
        return mVdrAllSceneConfidence4Use;
    }

    public void setVdrAllSceneConfidence4Use(float vdrAllSceneConfidence4Use) {
        mVdrAllSceneConfidence4Use = vdrAllSceneConfidence4Use;
    }

    public float getVdrAngleDiffThree() {
        return mVdrAngleDiffThree;
    }

    @Override
    public String toString() {
        // mNeedFusion and mFused have no getters, so this string is where their values show.
        return "FLPLocation{" + mLongitude + "," + mLatitude + ",acc=" + mAccuracy
                + ",bearing=" + mBearing + ",speed=" + mSpeed + ",ts=" + mTimestamp
                + ",elapsed=" + mElapsedRealtime + ",src=" + mSource
                + ",needFusion=" + mNeedFusion + ",fused=" + mFused
                + ",vdrBearing=" + mVdrBearing + ",vdrBearingConf=" + mVdrBearingConfidence
                + ",static=" + mStaticStatus + ",conf4Use=" + mVdrAllSceneConfidence4Use
                + ",angleDiff3=" + mVdrAngleDiffThree + ",slope=" + mSlopeStatus + "}";
    }
}
