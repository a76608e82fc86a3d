package com.didi.flp.v2;

import android.location.Location;

import com.didi.flp.Const;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.utils.LocBufferManager;
import com.didi.flp.v1.LocationQualityModel;
import com.didi.flp.v1.fusion_strategy.FLPCoreController;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the v2 bridge to the native fusion engine, which can't be had here. It computes
 * from its input in the plainest way: the fused location is the newest fix, or, once lostGps has
 * been called and no newer fix came, the newest VDR location (each given out once); a fix is a
 * jump when reaching it from the previous fix needs more than a car's speed
 * (LocBufferManager.isJump); a relative Bluetooth location moves the last output by the step
 * between the two Bluetooth locations. While the newest quality given says GPS is bad and no
 * forceNotFusionOnBadGps came since the newest network position, a fix is fused with that
 * position by v1's FLPCoreController rule (gate and accuracy-weighted mean) and carries the source
 * Const.FLP_SOURCE_GPS_NLP_VDR. A fix's tunnel distance is the one to the line through the tunnel
 * points. Models "load" when their file exists; the other inputs are only kept.
 */
public class JniUtils {
    private static boolean sRunning;
    private static Location sLastFix;
    private static long sLastFixElapsedNanos;
    private static DidiVDRLocation sLastVdr;
    private static boolean sLostGps;
    private static Location sLastOutputFix;
    private static DidiVDRLocation sLastOutputVdr;

    private static boolean sRankModel;
    private static boolean sRecallModel;
    private static boolean sQualityModel;
    private static boolean sObsModel;
    private static long sQualityTimestamp;
    private static int sQuality;
    private static VDRLinkInfo sMMInfo;
    private static int sTunnelStatus;
    private static GeoPoint[] sTunnelGeoPoints;
    private static boolean sInertialEnabled;
    private static Map<String, String> sInertialConfig;
    private static boolean sNotFusionOnBadGps;
    /** Keeps the newest network position and fuses fixes with it. */
    private static final FLPCoreController sNetFusion = new FLPCoreController() {
    };

    private JniUtils() {
    }

    public static synchronized void startFlp() {
        resetLocations();
        sRunning = true;
    }

    public static synchronized void stopFlp() {
        resetLocations();
        sRunning = false;
    }

    public static synchronized void lostGps() {
        sLostGps = true;
    }

    /** Keeps the fix (the new path); elapsedRealtimeNanos is its elapsed realtime, ns. */
    public static synchronized void updateGpsV2(Location location, long elapsedRealtimeNanos) {
        updateGps(location, elapsedRealtimeNanos);
    }

    /** Keeps the fix (the original path). */
    public static synchronized void updateGps(Location location, long elapsedRealtimeNanos) {
        if (location == null) {
            return;
        }
        sLastFix = new Location(location);
        sLastFixElapsedNanos = elapsedRealtimeNanos;
        sLostGps = false;
    }

    public static synchronized void updateVDRLocation(DidiVDRLocation location) {
        if (location != null) {
            sLastVdr = location;
        }
    }

    /**
     * The newest fix (with the VDR location made at its time, if any), fused with the network
     * position while GPS is bad, or after lostGps the newest VDR location; null when there is
     * nothing new.
     */
    public static synchronized InternalLocation getFuseLocation() {
        if (sLostGps) {
            if (sLastVdr == null || sLastVdr == sLastOutputVdr) {
                return null;
            }
            sLastOutputVdr = sLastVdr;
            Location vdr = new com.didi.flp.data_structure.InternalLocation(sLastVdr).toLocation();
            return new InternalLocation(vdr, sLastVdr);
        }
        if (sLastFix == null || sLastFix == sLastOutputFix) {
            return null;
        }
        sLastOutputFix = sLastFix;
        DidiVDRLocation vdr = null;
        if (sLastVdr != null && sLastVdr.ts == sLastFix.getTime()) {
            vdr = sLastVdr;
            sLastOutputVdr = sLastVdr;
        }
        if (sQuality == LocationQualityModel.QUALITY_BAD && !sNotFusionOnBadGps) {
            GPSInternalWrapper fused = sNetFusion.updateGPS(
                    new com.didi.flp.data_structure.InternalLocation(sLastFix), System.currentTimeMillis());
            if (fused.fused_) {
                Location location = new Location(sLastFix);
                location.setLongitude(fused.longitude_);
                location.setLatitude(fused.latitude_);
                location.setAccuracy(fused.accuracy_);
                return new InternalLocation(location, vdr) {
                    @Override
                    public int getSource() {
                        return Const.FLP_SOURCE_GPS_NLP_VDR;
                    }
                };
            }
        }
        return new InternalLocation(sLastFix, vdr);
    }

    /**
     * Whether the fix is a jump from the previous fix kept. Times are elapsed realtime when both
     * have it, else the fix times.
     */
    public static synchronized boolean isJump4Gps(Location location, long elapsedRealtimeNanos) {
        Location last = sLastFix;
        if (location == null || last == null) {
            return false;
        }
        long t1;
        long t2;
        if (sLastFixElapsedNanos > 0 && elapsedRealtimeNanos > 0) {
            t1 = sLastFixElapsedNanos / 1000000L;
            t2 = elapsedRealtimeNanos / 1000000L;
        } else {
            t1 = last.getTime();
            t2 = location.getTime();
        }
        return LocBufferManager.isJump(last.getLongitude(), last.getLatitude(), last.getAccuracy(), t1,
                location.getLongitude(), location.getLatitude(), location.getAccuracy(), t2);
    }

    /**
     * Without tunnel points set there is nothing to map on (null); else the fix is out of the
     * tunnel unless the tunnel status is 2 (in), and its distance is the one to the nearest point
     * of the line through the tunnel points (m, on a local flat projection).
     */
    public static synchronized Pos2TunnelDistResult mapPos2TunnelDist(Location location) {
        if (location == null || sTunnelGeoPoints == null || sTunnelGeoPoints.length == 0) {
            return null;
        }
        double kx = 111320 * Math.cos(Math.toRadians(location.getLatitude()));
        double ky = 110574;
        double dist = Double.MAX_VALUE;
        for (int i = 0; i < sTunnelGeoPoints.length; i++) {
            GeoPoint a = sTunnelGeoPoints[i];
            GeoPoint b = sTunnelGeoPoints[Math.min(i + 1, sTunnelGeoPoints.length - 1)];
            double ax = (a.mLon - location.getLongitude()) * kx;
            double ay = (a.mLat - location.getLatitude()) * ky;
            double dx = (b.mLon - a.mLon) * kx;
            double dy = (b.mLat - a.mLat) * ky;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            dist = Math.min(dist, Math.hypot(ax + t * dx, ay + t * dy));
        }
        return new Pos2TunnelDistResult(dist, sTunnelStatus != 2);
    }

    /** Whether the two newest Bluetooth locations both have a position, the newer not older. */
    public static synchronized boolean useBtLoc(List<Location> btLocations) {
        if (btLocations == null || btLocations.size() < 2) {
            return false;
        }
        Location prev = btLocations.get(btLocations.size() - 2);
        Location cur = btLocations.get(btLocations.size() - 1);
        return prev != null && cur != null && hasPosition(prev.getLatitude(), prev.getLongitude())
                && hasPosition(cur.getLatitude(), cur.getLongitude()) && cur.getTime() >= prev.getTime();
    }

    /**
     * The newer Bluetooth location moved to the last output plus the step between the two
     * Bluetooth locations; without a last output, the newer Bluetooth location itself.
     */
    public static synchronized Location getRelativeBtLocation(List<Location> btLocations, FLPLocation lastFlp) {
        if (!useBtLoc(btLocations)) {
            return null;
        }
        Location prev = btLocations.get(btLocations.size() - 2);
        Location cur = btLocations.get(btLocations.size() - 1);
        Location location = new Location(cur);
        if (lastFlp != null && hasPosition(lastFlp.getLatitude(), lastFlp.getLongitude())) {
            location.setLongitude(lastFlp.getLongitude() + (cur.getLongitude() - prev.getLongitude()));
            location.setLatitude(lastFlp.getLatitude() + (cur.getLatitude() - prev.getLatitude()));
        }
        return location;
    }

    public static synchronized boolean setGpsQualityEstimateRankModel(String path) {
        sRankModel = exists(path);
        return sRankModel;
    }

    public static synchronized boolean setGpsQualityEstimateRecallModel(String path) {
        sRecallModel = exists(path);
        return sRecallModel;
    }

    public static synchronized boolean initModel(String path) {
        sQualityModel = exists(path);
        return sQualityModel;
    }

    public static synchronized boolean initObsModel(String path) {
        sObsModel = exists(path);
        return sObsModel;
    }

    public static synchronized void freeModel() {
        sQualityModel = false;
        sObsModel = false;
    }

    public static synchronized void updateQuality(long timestamp, int quality) {
        sQualityTimestamp = timestamp;
        sQuality = quality;
    }

    public static synchronized void updateMM(VDRLinkInfo linkInfo) {
        sMMInfo = linkInfo;
    }

    public static synchronized void updateTunnelStatus(int status) {
        sTunnelStatus = status;
    }

    public static synchronized void setTunnelGeoPoints(GeoPoint[] geoPoints) {
        sTunnelGeoPoints = geoPoints;
    }

    public static synchronized void setInertialConfig(boolean enabled, Map<String, String> config) {
        sInertialEnabled = enabled;
        sInertialConfig = config;
    }

    public static synchronized void updateNetLocation(NetLocation netLocation) {
        sNetFusion.updateNetLocation(netLocation);
        sNotFusionOnBadGps = false;
    }

    public static synchronized void forceNotFusionOnBadGps() {
        sNotFusionOnBadGps = true;
    }

    private static void resetLocations() {
        sLastFix = null;
        sLastFixElapsedNanos = 0;
        sLastVdr = null;
        sLostGps = false;
        sLastOutputFix = null;
        sLastOutputVdr = null;
        sNotFusionOnBadGps = false;
    }

    private static boolean hasPosition(double lat, double lon) {
        return lat > 0 && lon > 0;
    }

    private static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }
}
