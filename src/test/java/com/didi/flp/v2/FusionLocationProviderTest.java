/*
 * Exercises the v2 FusionLocationProvider, which the common static factory returns once the use-v2
 * toggle is in the config. start() registers fake inertial sensors, installs the config, rebuilds
 * the cached provider and starts it. The helpers push GPS or Bluetooth fixes, satellite status and
 * sensor events, run the provider's work looper, and return the source of any new output, or 0 for
 * none. tearDown undoes the static state, including the singletons, the factory's cached provider
 * and the engine's quality value, so every test begins from scratch.
 */
package com.didi.flp.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.didi.flp.Const;
import com.didi.flp.RecordingClient;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;
import com.didi.flp.v2.scene_loc_fusion.BadGPSFusion;
import com.didi.vdr.entity.GeoPoint;
import com.elbevan.delivery.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusionLocationProviderTest {
    private static final String V2 = "\"flpsdk_use_flp_v2\":{\"allow\":true}";
    /**
     * Fragments appended after V2 inside one JSON object: NEW selects the new bad-GPS path and VDR
     * turns on the VDR strategy.
     */
    private static final String NEW = ",\"flp_sdk_new_bad_gps\":{\"allow\":true}";
    private static final String VDR = ",\"flpsdk_vdr_strategy\":{\"allow\":true,\"params\":{\"phone_type\":\"x\"}}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final RecordingClient client = new RecordingClient();
    private final List<FLPLocation> out = client.out;
    private final List<Long> requests = client.requests;
    /**
     * Typed as the common base class, so the factory's result can be checked for the v2 class.
     */
    private com.didi.flp.FusionLocationProvider p;
    private ShadowLooper work;
    private Sensor acc;
    private Sensor gyro;

    private void start(String json) throws Exception {
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(gyro);
        TestSupport.apollo("{" + V2 + json + "}");
        // The factory caches its provider; clearing the cache makes getInstance build a new one
        // under this test's config.
        ReflectionHelpers.setStaticField(com.didi.flp.FusionLocationProvider.class, "mProvider", null);
        p = com.didi.flp.FusionLocationProvider.getInstance(app);
        assertTrue(p instanceof FusionLocationProvider);
        // The work thread's looper, idled by hand so that posted work runs only when a test asks.
        work = shadowOf(((HandlerThread) ReflectionHelpers.getField(p, "mWorkThread")).getLooper());
        client.attach(p);
        p.start();
        work.idle();
    }

    @After
    public void tearDown() {
        if (p != null) {
            p.setTunnelGeoPoints(null);
            p.stop();
            work.idle();
            p.destroyFLP();
        }
        System.clearProperty("apollo.config");
        ReflectionHelpers.setStaticField(com.didi.flp.FusionLocationProvider.class, "mProvider", null);
        for (Class<?> c : new Class<?>[]{NLPManager.class, BadGPSFusion.class, GPSQualityEstimator.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
        ReflectionHelpers.setStaticField(JniUtils.class, "sQuality", 0); // the engine keeps it across starts
    }

    private static Location loc(String provider, double lon, float acc) {
        Location l = new Location(provider);
        l.setLongitude(lon);
        l.setLatitude(52.5);
        l.setAccuracy(acc);
        // Every fix lies at latitude 52.5, moving east at 10 m/s, and is stamped with the current
        // time.
        l.setSpeed(10);
        l.setBearing(90);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private int gps(double lon, float acc) {
        int n = out.size();
        p.updateGPS(loc("gps", lon, acc));
        work.idle();
        // The source of the output this fix produced, or 0 when the provider dropped it.
        return out.size() > n ? last().getSource() : 0;
    }

    private int bt(double lon) {
        int n = out.size();
        Location l = loc("bt", lon, 5);
        Bundle extras = new Bundle();
        // Extras that mark the fix as a Bluetooth fix: a source byte and an elapsed-realtime
        // stamp.
        extras.putByte("didi_bt_loc_source", (byte) 1);
        extras.putLong("didi_bt_loc_elapsed_realtime", SystemClock.elapsedRealtime());
        l.setExtras(extras);
        p.updateBluetoothLoc(l);
        work.idle();
        return out.size() > n ? last().getSource() : 0;
    }

    private void idle(long ms) {
        work.idleFor(Duration.ofMillis(ms));
    }

    private FLPLocation last() {
        return out.get(out.size() - 1);
    }

    // Chosen by the flag; new path: GPS with VDR, a jump dropped, VDR output once GPS is lost
    @Test
    public void newPathFiltersJumpsAndOutputsVdrWhenGpsIsLost() throws Exception {
        start(NEW + VDR);
        // The first fix passes as source 2. A jump of 0.1° (about 6.8 km at this latitude) one
        // second later is dropped, while a step of 0.0002° (about 13.5 m) is accepted.
        assertEquals(2, gps(13.4, 5));
        idle(1000);
        assertEquals(0, gps(13.5, 5));
        assertEquals(2, gps(13.4002, 5));
        idle(1000);
        long[] ns = {0, 0};
        // Fifty samples each from the accelerometer and the gyroscope, 20 ms apart, give one
        // second of readings, all with the values (0, 0, 9.8).
        for (int i = 0; i < 50; i++) {
            for (Sensor s : new Sensor[]{acc, gyro}) {
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
                        .setValues(new float[]{0, 0, 9.8f}).setTimestamp(ns[s == acc ? 0 : 1] += 20_000_000L).build());
            }
        }
        int n = out.size();
        // Half a second more without GPS brings exactly one output, from VDR (source 4), placed
        // east of the last fix, in its direction of travel.
        idle(500);
        assertEquals(n + 1, out.size());
        assertEquals(4, last().getSource());
        assertTrue(last().getLongitude() > 13.4002);
    }

    @Test
    public void destroyRightAfterStopEndsTheWorkThread() throws Exception {
        start(NEW);
        HandlerThread thread = ReflectionHelpers.getField(p, "mWorkThread");
        ((Handler) ReflectionHelpers.getField(p, "mWorkHandler")).post(() -> {
            p.stop();
            p.destroyFLP();
        });
        // stop and destroy run together on the work thread itself, and the thread must still end
        // within 5 s.
        thread.join(5000);
        assertFalse(thread.isAlive());
        // The provider is already destroyed, so tearDown skips it.
        p = null;
    }

    @Test
    public void tunnelFiltersDropBadFixesAndFixesWithoutSatellites() throws Exception {
        // The bad-fix filter uses an accuracy limit of 50 and a distance limit of 30. The
        // no-satellite filter uses a satellite count of 4 and an SNR of 20.
        start(NEW + ",\"didi_vdr_filter_bad_gps\":{\"allow\":true,\"params\":{\"enable\":1,\"acc_limit\":50,"
                + "\"mm_dist_limit\":30}},\"flpsdk_filter_tunnel_gps_without_satellites\":{\"allow\":true,"
                + "\"params\":{\"enable\":1,\"nSatNum\":4,\"Snr\":20}}");
        // no Bluetooth location without the absolute toggle before a system fix
        assertEquals(0, bt(13.4));
        p.setTunnelGeoPoints(tunnel(52.5));
        p.setTunnelFlag(2);
        // On the tunnel line, an 80 m fix still passes.
        assertEquals(1, gps(13.4, 80));
        // a bad fix 55 m off the tunnel is dropped
        p.setTunnelGeoPoints(tunnel(52.5005));
        assertEquals(0, gps(13.4, 80));
        // At the same spot, a fix with accuracy 20 passes.
        assertEquals(1, gps(13.4, 20));
        // A status with 2 used satellites, or with 6 satellites at SNR 10, drops the fix; 6
        // satellites at SNR 30 let it through.
        satellites(2, 30);
        assertEquals(0, gps(13.4, 20));
        satellites(6, 10);
        assertEquals(0, gps(13.4, 20));
        satellites(6, 30);
        assertEquals(1, gps(13.4, 20));
        satellites(2, 30);
        // With tunnel flag 0 these filters do not apply: an 80 m fix passes despite 2 used
        // satellites and the distant tunnel.
        p.setTunnelFlag(0);
        assertEquals(1, gps(13.4, 80));
    }

    private static GeoPoint[] tunnel(double lat) {
        GeoPoint a = new GeoPoint();
        a.mLon = 13.4;
        a.mLat = lat;
        GeoPoint b = new GeoPoint();
        b.mLon = 13.41;
        b.mLat = lat;
        return new GeoPoint[]{a, b};
    }

    private void satellites(int used, float snr) {
        GnssStatus.Builder b = new GnssStatus.Builder();
        for (int i = 1; i <= 8; i++) {
            // Eight GPS satellites at elevation 45 and azimuth 90, each with the given signal
            // strength; the first `used` of them are marked as used in the fix.
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, i, snr, 45, 90, true, true, i <= used, false, 0, false, 0);
        }
        p.updateGpsStatus(GpsStatus.create(b.build(), 0));
        work.idle();
    }

    @Test
    public void bluetoothAbsoluteThenRelativeOnceSystemGpsStops() throws Exception {
        start(NEW + ",\"flpsdk_use_bluetooth_absolute_loc\":{\"allow\":true}");
        // With the absolute toggle, a Bluetooth fix before any system fix is output as 11. Once a
        // system fix arrives as 1, a Bluetooth fix right after it gives nothing.
        assertEquals(11, bt(13.4));
        assertEquals(1, gps(13.4, 5));
        assertEquals(0, bt(13.4));
        // Five Bluetooth fixes arrive 200 ms apart with no system GPS. By 1.2 s after the system
        // fix the output is source 12, and later Bluetooth fixes keep that source until GPS
        // returns as 1.
        for (int i = 0; i < 5; i++) {
            idle(200);
            bt(13.4 + i * 1e-5);
        }
        idle(200);
        assertEquals(12, last().getSource());
        assertEquals(12, bt(13.4001));
        assertEquals(1, gps(13.4, 5));
    }

    @Test
    public void originalPathRequestsNlpAndJudgesQuality() throws Exception {
        start(",\"flpsdk_nlp_request_configure\":{\"allow\":true}");
        // Without NEW the original path runs: the first fix is output as 1 and starts one NLP
        // request, and the quality value starts at 0.
        assertEquals(1, gps(13.4, 5));
        assertEquals(1, requests.size());
        assertEquals(0, (int) ReflectionHelpers.getStaticField(JniUtils.class, "sQuality"));
        // a network position 1 km off: GPS is judged bad
        client.nlp.onNLPResult(System.currentTimeMillis(),
                Collections.singletonList(new NetLocation(13.415, 52.5, 20, 1)));
        work.idle();
        idle(1000);
        gps(13.4, 5);
        // 0.015° of longitude is about 1 km here; the next fix after that answer sets the engine's
        // quality to 1.
        assertEquals(1, (int) ReflectionHelpers.getStaticField(JniUtils.class, "sQuality"));
        for (int i = 0; i < 19; i++) {
            idle(1000);
            gps(13.4, 5);
        }
        // Twenty fixes one second apart bring the second request, at the 20 s interval.
        assertEquals(2, requests.size());
        // 8 s without GPS stop the requests; the next fix starts them again
        idle(60_000);
        assertEquals(2, requests.size());
        gps(13.4, 5);
        // The fix after the pause restarts the requests at once.
        assertEquals(3, requests.size());
        // bad fixes (accuracy 70) and a network position 15 m off: fused with it
        client.nlp.onNLPResult(System.currentTimeMillis(),
                Collections.singletonList(new NetLocation(13.40022, 52.5, 20, 1)));
        work.idle();
        for (int i = 0; i < 12; i++) {
            idle(1000);
            gps(13.4, 70);
        }
        // Twelve seconds of 70 m fixes against a 20 m answer 0.00022° east (about 15 m) produce
        // the fused source.
        assertEquals(Const.FLP_SOURCE_GPS_NLP_VDR, last().getSource());
        // Weights of 1/4900 and 1/400 put the result 4900/5300 of the way toward the answer: 13.4
        // + 0.00022 × 0.9245 ≈ 13.400203.
        assertEquals(13.4 + 0.00022 * 4900 / 5300, last().getLongitude(), 1e-7);
        // The fused accuracy is sqrt(1/(1/4900 + 1/400)) = sqrt(369.8) ≈ 19.23 m.
        assertEquals(Math.sqrt(1 / (1 / 4900.0 + 1 / 400.0)), last().getAccuracy(), 1e-3);
    }
}
