package com.didi.vdr;

import android.util.Log;

import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.GPSData;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.Speed;
import com.didi.vdr.entity.VDRElevatedRoadDecRes;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.entity.VDRPosition;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bridge to the native dead-reckoning engine, which can't be had here. It does
 * the plainest dead reckoning from its input and no more: it keeps the last GPS fix; a position
 * with GPS is that fix; a position without GPS is the fix moved along the kept heading at the
 * fix's speed for the time the time manager (the clock given to setTimeManagerCurUS, whose ms the
 * fix is stamped with) has run since the fix. The heading is the bearing of the last fix that had
 * one and moved at {@value #MIN_BEARING_SPEED} m/s or more (a GPS course is noise when nearly
 * stopped); until then it is unknown and a position without GPS does not move. Setters and sensor
 * updates only keep their values; the other getters give plain values (0). releaseDiDiVDR resets
 * everything.
 */
public class VDRUtils {
    /** The version initDiDiVDR reports. */
    public static final float VERSION = 1.0f;
    /** getPosition's channels, as the provider passes them. */
    public static final int POSITION_WITH_GPS = 1;
    public static final int POSITION_WITH_NO_GPS = 2;
    /** Slowest fix whose bearing becomes the heading, in m/s. */
    public static final float MIN_BEARING_SPEED = 1.0f;

    private static final String TAG = "VDRUtils";
    private static final double EARTH_RADIUS_M = 6371000.0;

    private static boolean sInitialised;
    private static String sPhoneType;
    private static String sModelPath;
    private static boolean sUseNewSpeedStrategy;
    private static int sTimeManagerType;
    private static long sCurUS;
    private static long sCurGpsMS;
    /** The kept fix (a copy), its timestamp in ms of the time-manager clock; null before one. */
    private static GPSData sFix;
    /** Heading in degrees, or -1 while unknown. */
    private static float sHeading = -1;

    private static int sTunnelStatus;
    private static int sSlopeStatus;
    private static VDRLinkInfo sLinkInfo;
    private static GeoPoint[] sTunnelGeoPoints;
    private static boolean sInertialConfig;
    private static Map<String, String> sInertialParams = new HashMap<>();
    private static String sElevatedModelPath;
    private static String sTCNModelPath;
    private static long[] sPhoneModelCustomParams;
    private static float[] sSpeedLimit;
    private static int sRestartInTunnel;
    private static float[] sLastAcc;
    private static float[] sLastGyro;
    private static float[] sLastPressure;
    private static int sSensorExceptions;

    private VDRUtils() {
    }

    /** Returns the engine version, or -1 when the phone type or the model path is empty. */
    public static synchronized float initDiDiVDR(String phoneType, String modelPath,
            boolean useNewSpeedStrategy) {
        if (phoneType == null || phoneType.isEmpty() || modelPath == null || modelPath.isEmpty()) {
            return -1;
        }
        sPhoneType = phoneType;
        sModelPath = modelPath;
        sUseNewSpeedStrategy = useNewSpeedStrategy;
        sInitialised = true;
        return VERSION;
    }

    public static synchronized void releaseDiDiVDR() {
        sInitialised = false;
        sPhoneType = null;
        sModelPath = null;
        sUseNewSpeedStrategy = false;
        sTimeManagerType = 0;
        sCurUS = 0;
        sCurGpsMS = 0;
        sFix = null;
        sHeading = -1;
        sTunnelStatus = 0;
        sSlopeStatus = 0;
        sLinkInfo = null;
        sTunnelGeoPoints = null;
        sInertialConfig = false;
        sInertialParams = new HashMap<>();
        sElevatedModelPath = null;
        sTCNModelPath = null;
        sPhoneModelCustomParams = null;
        sSpeedLimit = null;
        sRestartInTunnel = 0;
        sLastAcc = null;
        sLastGyro = null;
        sLastPressure = null;
        sSensorExceptions = 0;
    }

    /** Keeps a copy of the fix (the caller reuses its object). */
    public static synchronized void updateGps(GPSData gps) {
        GPSData fix = new GPSData();
        fix.mLon = gps.mLon;
        fix.mLat = gps.mLat;
        fix.mAltitude = gps.mAltitude;
        fix.mAccuracy = gps.mAccuracy;
        fix.mTimestamps = gps.mTimestamps;
        fix.mBearing = gps.mBearing;
        fix.mSpeed = gps.mSpeed;
        sFix = fix;
        if (gps.mBearing >= 0 && gps.mSpeed >= MIN_BEARING_SPEED) {
            sHeading = gps.mBearing;
        }
    }

    /** The kept fix's position, moved on by dead reckoning on the channel without GPS; null before a fix. */
    public static synchronized VDRPosition getPosition(int positionSrc) {
        if (sFix == null) {
            return null;
        }
        VDRPosition pos = new VDRPosition();
        pos.mLon = sFix.mLon;
        pos.mLat = sFix.mLat;
        pos.mAltitude = sFix.mAltitude;
        pos.mLonLatSrc = POSITION_WITH_GPS;
        pos.mAltitudeSrc = POSITION_WITH_GPS;
        pos.mHorizontalAccuracy = sFix.mAccuracy;
        if (positionSrc == POSITION_WITH_NO_GPS) {
            pos.mLonLatSrc = POSITION_WITH_NO_GPS;
            double distM = fixSpeed() * (timeSinceFixMs() / 1000.0);
            if (distM > 0 && sHeading >= 0) {
                double bearing = Math.toRadians(sHeading);
                double lat = Math.toRadians(sFix.mLat);
                pos.mLat = sFix.mLat + Math.toDegrees(distM * Math.cos(bearing) / EARTH_RADIUS_M);
                pos.mLon = sFix.mLon + Math.toDegrees(distM * Math.sin(bearing)
                        / (EARTH_RADIUS_M * Math.cos(lat)));
            }
        }
        return pos;
    }

    /** Yaw (and VDR yaw) is the kept heading, 0 while unknown; the rest is 0. */
    public static synchronized CarAttitude getCarAttitude(int positionSrc, int lonLatSrc) {
        CarAttitude att = new CarAttitude();
        att.mYaw = sHeading >= 0 ? sHeading : 0;
        att.mYawSrc = lonLatSrc;
        att.mYawVDR = att.mYaw;
        return att;
    }

    public static synchronized Speed getSpeed(int lonLatSrc) {
        Speed speed = new Speed();
        speed.mSpeed = fixSpeed();
        speed.mSrc = lonLatSrc;
        return speed;
    }

    /** 1 once a fix has been kept, 0 before. */
    public static synchronized int getVDRStatus() {
        return sFix != null ? 1 : 0;
    }

    /** ms of the time-manager clock since the kept fix; 0 before a fix. */
    public static synchronized long getTimeGapForLastGpsUpdate() {
        return (long) timeSinceFixMs();
    }

    public static int getCarState() {
        return 0;
    }

    public static float getCarStateConfidence() {
        return 0;
    }

    public static int getPhoneState() {
        return 0;
    }

    public static float getPhoneStateConfidence() {
        return 0;
    }

    public static int getStaticStatus() {
        return 0;
    }

    public static float getRelativeDiffAngle(int positionSrc) {
        return 0;
    }

    public static int getRecallState() {
        return 0;
    }

    public static VDRElevatedRoadDecRes getElevatedRoadDetectionResult() {
        return new VDRElevatedRoadDecRes();
    }

    /** The engine has no tunnel map here, so no distance: -1. */
    public static double mapPos2TunnelDist(GPSData gps, Boolean isOutTunnel) {
        return -1.0;
    }

    public static void printSDKLog(String msg) {
        Log.d(TAG, msg);
    }

    public static synchronized void setTimeManagerType(int type) {
        sTimeManagerType = type;
    }

    public static synchronized void setTimeManagerCurUS(long curUS) {
        sCurUS = curUS;
    }

    public static synchronized void setTimeManagerCurGPSMS(long curGpsMS) {
        sCurGpsMS = curGpsMS;
    }

    public static synchronized void updateAcceleration(float[] acc) {
        sLastAcc = acc.clone();
    }

    public static synchronized void updateGyroscope(float[] gyro) {
        sLastGyro = gyro.clone();
    }

    public static synchronized void updatePressure(float[] pressure) {
        sLastPressure = pressure.clone();
    }

    public static synchronized void handleSensorException() {
        sSensorExceptions++;
    }

    public static synchronized void setTunnelStatus(int status) {
        sTunnelStatus = status;
    }

    public static synchronized void setSlopeStatus(int status) {
        sSlopeStatus = status;
    }

    public static synchronized void setMMInfo(VDRLinkInfo linkInfo) {
        sLinkInfo = linkInfo;
    }

    public static synchronized void setTunnelGeoPoints(GeoPoint[] geoPoints) {
        sTunnelGeoPoints = geoPoints;
    }

    public static synchronized void setVDRInertialConfig(boolean isConfig, Map<String, String> config) {
        sInertialConfig = isConfig;
        sInertialParams = new HashMap<>(config);
    }

    public static synchronized void setModelPath(String elevatedModelPath) {
        sElevatedModelPath = elevatedModelPath;
    }

    public static synchronized void setTCNModelPath(String path) {
        sTCNModelPath = path;
    }

    public static synchronized void setPhoneModelCustomParams(long[] params) {
        sPhoneModelCustomParams = params.clone();
    }

    public static synchronized void setSpeedLimit(float low, float high, float percent, int enable) {
        sSpeedLimit = new float[]{low, high, percent, enable};
    }

    public static synchronized void setVDRRestartInTunnel(int enable) {
        sRestartInTunnel = enable;
    }

    private static float fixSpeed() {
        return sFix != null && sFix.mSpeed > 0 ? sFix.mSpeed : 0;
    }

    private static double timeSinceFixMs() {
        if (sFix == null) {
            return 0;
        }
        return Math.max(0, sCurUS / 1000.0 - sFix.mTimestamps);
    }
}
