/*
 * Drives the v1 FusionLocationProvider under Robolectric, with RecordingClient as its caller. Each
 * test installs its config through TestSupport.apollo before create(), since the toggles in that
 * JSON decide which strategies the provider uses. A test then feeds fixes with gps(), NLP answers
 * with answer() and VDR samples through the provider's private listener, and moves time by idling
 * the provider's work looper. tearDown stops and destroys the provider and clears the config
 * property, the VDR engine and the singletons, so no state carries into the next test.
 */
package com.didi.flp.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.didi.flp.RecordingClient;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.v1.fusion_strategy.FLPCoreController;
import com.didi.vdr.VDRUtils;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.VDRLinkInfo;
import com.elbevan.delivery.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusionLocationProviderTest {
    /**
     * Fragments joined into one JSON object by create(): NLP turns on NLP requests and FUSION the
     * fusion strategy.
     */
    private static final String NLP = "\"flpsdk_nlp_request_configure\":{\"allow\":true}";
    private static final String FUSION = ",\"flpsdk_fusion_strategy\":{\"allow\":true}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final RecordingClient client = new RecordingClient();
    /**
     * Aliases of the client's lists, so assertions read exactly what the provider delivered.
     */
    private final List<FLPLocation> out = client.out;
    private final List<Long> requests = client.requests;
    private FusionLocationProvider p;
    private ShadowLooper work;

    private void create(String json) throws Exception {
        TestSupport.apollo("{" + json + "}");
        p = new FusionLocationProvider(app);
        // The looper of the private work thread. Nothing the provider posts runs until a test
        // idles it, which makes every step deterministic.
        work = shadowOf(((HandlerThread) ReflectionHelpers.getField(p, "mWorkThread")).getLooper());
        client.attach(p);
    }

    private void run() {
        p.start();
        // The idle runs what start() posted, so the provider is running when run() returns.
        work.idle();
    }

    @After
    public void tearDown() {
        if (p != null) {
            // The idle lets the stop work finish before destroyFLP.
            p.stop();
            work.idle();
            p.destroyFLP();
        }
        // Removes the config, so it does not outlive the test.
        System.clearProperty("apollo.config");
        // The VDR engine and these three classes keep state in statics. Clearing sInstance makes
        // the next test build fresh instances under its own config.
        VDRUtils.releaseDiDiVDR();
        for (Class<?> c : new Class<?>[]{FLPNlpManager.class, LocationQualityModel.class, FLPCoreController.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
    }

    private void gps(double lon, float acc, float speed) {
        // Every fix lies at latitude 52.5, heading east (bearing 90), and carries the current wall
        // and elapsed times. It is processed before the helper returns.
        Location l = new Location("gps");
        l.setLongitude(lon);
        l.setLatitude(52.5);
        l.setAccuracy(acc);
        l.setSpeed(speed);
        l.setBearing(90);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        p.updateGPS(l);
        work.idle();
    }

    private void idle(long ms) {
        // Runs every delayed task that falls due on the fake clock; the wall clock does not move.
        work.idleFor(Duration.ofMillis(ms));
    }

    private FLPLocation last() {
        // Newest output; throws if nothing has been delivered yet.
        return out.get(out.size() - 1);
    }

    private void answer(double lon) {
        // Answers with one position at latitude 52.5 and accuracy 20, the 20 that appears in the
        // fusion weights below.
        client.nlp.onNLPResult(System.currentTimeMillis(),
                Collections.singletonList(new NetLocation(lon, 52.5, 20, 1)));
        work.idle();
    }

    /** Ten seconds of 60 m fixes: the judge finds GPS bad. */
    private void badGps() {
        // Eleven fixes one second apart span ten seconds, all with 60 m accuracy.
        for (int i = 0; i < 11; i++) {
            gps(13.4, 60, 10);
            idle(1000);
        }
    }

    /** The gap between the last two NLP requests after a fix at this speed. */
    private long gap(float speed, float acc) {
        gps(13.4, acc, speed);
        // 130 s leaves room for at least two requests even at the 60 s interval, so the last gap
        // is measured at the new pace.
        idle(130_000);
        // The stamps come from RecordingClient, so the difference is in fake-clock milliseconds.
        return requests.get(requests.size() - 1) - requests.get(requests.size() - 2);
    }

    // Raw fixes while not running; running, bad GPS is fused with the network position
    @Test
    public void fusesNetworkPositionWhileGpsIsBad() throws Exception {
        create(NLP + FUSION);
        gps(13.4, 60, 10);
        // Before start() the fix comes back unchanged, as source 1 with its own accuracy, and no
        // NLP request is made.
        assertEquals(1, last().getSource());
        assertEquals(60, last().getAccuracy(), 0);
        assertEquals(0, requests.size());
        run();
        gps(13.4, 60, 10);
        // Once running, a fix triggers the first NLP request at once.
        assertEquals(1, requests.size());
        answer(13.4005);
        badGps();
        // After ten seconds of bad fixes, the next fix is fused and reported as source 3.
        gps(13.4, 60, 10);
        assertEquals(3, last().getSource());
        // weights 1/60² and 1/20²
        assertEquals(13.40045, last().getLongitude(), 1e-6);
        // The fused accuracy is sqrt(1/(1/3600 + 1/400)) = sqrt(360) ≈ 18.97 m.
        assertEquals(Math.sqrt(360), last().getAccuracy(), 0.01);
    }

    @Test
    public void startRightAfterStopRunsAgain() throws Exception {
        create(NLP);
        run();
        // both queued while the work thread is busy, as when a caller restarts at once
        ((Handler) ReflectionHelpers.getField(p, "mWorkHandler")).post(() -> {
            p.stop();
            p.start();
        });
        // Both calls run in one task on the work thread, so the stop cannot finish before the
        // start is queued.
        work.idle();
        gps(13.4, 5, 10);
        // One request after the fix shows that start() took effect despite the stop just before
        // it.
        assertEquals(1, requests.size());
    }

    @Test
    public void nlpIntervalsFollowSpeedAndMode() throws Exception {
        create(NLP);
        run();
        // With 5 m fixes the interval shrinks as speed rises: 20 s at 4 m/s, 40 s at 1.5 m/s, 60 s
        // standing still.
        assertEquals(20_000, gap(4, 5));
        assertEquals(40_000, gap(1.5f, 5));
        assertEquals(60_000, gap(0, 5));
        // An answer plus ten seconds of 60 m fixes switch the provider to bad-GPS mode, where the
        // intervals are 10 s at 10 m/s, 15 s at 2 m/s and 30 s standing still.
        answer(13.4);
        badGps();
        assertEquals(10_000, gap(10, 60));
        assertEquals(15_000, gap(2, 60));
        assertEquals(30_000, gap(0, 60));
    }

    @Test
    public void noWifiBacksOffTenMinutes() throws Exception {
        create(NLP);
        run();
        gps(13.4, 5, 10);
        client.nlp.onNLPErr(0);
        client.nlp.onNLPErr(0);
        client.nlp.onNLPErr(1);
        // Errors 0, 0 and 1 leave the normal 20 s pace, so the second request still comes within
        // 20 s.
        idle(20_000);
        assertEquals(2, requests.size());
        // One more code-0 error holds the next request back for exactly 600 s: none has come at
        // 599 s, and one comes at 600 s.
        client.nlp.onNLPErr(0);
        idle(599_000);
        assertEquals(2, requests.size());
        idle(1000);
        assertEquals(3, requests.size());
        // Without a result, 100 s pass with no further request. An answer then brings a request at
        // once, and the 20 s pace returns.
        idle(100_000);
        assertEquals(3, requests.size());
        answer(13.4);
        assertEquals(4, requests.size());
        idle(20_000);
        assertEquals(5, requests.size());
    }

    @Test
    public void vdrOutputKeepsAngleDifferenceHistory() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor manager must report an accelerometer and a gyroscope before the provider is
        // built.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        create("\"flpsdk_vdr_strategy\":{\"allow\":true,\"params\":{\"phone_type\":\"x\"}}");
        run();
        gps(13.4, 5, 10);
        // With the VDR strategy on, a good fix is output as source 4.
        assertEquals(4, last().getSource());
        // Kept to stamp a VDR sample with the fix's own time at the end of the test.
        long fixTime = last().getTimestamp();
        // an unusable position re-sends the newest fix while it is under 1.5 s old
        assertEquals(1, vdr(0, 0, 0, 0).getSource());
        // the engine's first sample (diff 0) is kept; the sum of the newest three needs four
        assertEquals(-1, angle(1.239f, 0), 0);
        assertEquals(-1, angle(2f, 2), 0);
        // With four samples the sum of the newest three is returned; recall states 2 and 3 leave
        // the history in place.
        assertEquals(3.73f, angle(0.5f, 3), 0);
        // Recall state 1 drops the history. This sample returns -1, and four new samples are
        // needed, so three calls give -1 and the fourth gives 1+1+1 = 3.
        assertEquals(-1, angle(0.5f, 1), 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(-1, angle(1f, 0), 0);
        }
        assertEquals(3f, angle(1f, 0), 0);
        // A 361° difference also gives -1 and restarts the count; five samples later the sum is 3
        // again.
        assertEquals(-1, angle(361f, 0), 0);
        for (int i = 0; i < 4; i++) {
            angle(1f, 0);
        }
        assertEquals(3f, angle(1f, 0), 0);
        // This step needs real time: after 2.1 s of wall clock, the history no longer yields a
        // sum.
        Thread.sleep(2100);
        assertEquals(-1, angle(1f, 0), 0);
        int n = out.size();
        // The newest fix is now more than 1.5 s old, so an unusable sample outputs nothing.
        vdr(0, 0, 0, 0);
        assertEquals(n, out.size());
        // A sample stamped with the fix's own time sends that fix again as source 1.
        assertEquals(1, vdr(0, 0, 0, fixTime).getSource());
    }

    private float angle(float diff, int recallState) {
        // Feeds a usable sample and reads the angle-difference field of the output it produces.
        return vdr(13.4, diff, recallState, 0).getVdrAngleDiffThree();
    }

    private FLPLocation vdr(double lon, float diff, int recallState, long ts) {
        DidiVDRLocation l = new DidiVDRLocation();
        l.pos[0] = lon;
        // Longitude 0 gets latitude 0, an unusable position; any other longitude sits at latitude
        // 52.5.
        l.pos[1] = lon > 0 ? 52.5 : 0;
        l.vdr_angle_diff = diff;
        l.vdr_recall_state = recallState;
        l.ts = ts;
        ((VDRManager.VDRListener) ReflectionHelpers.getField(p, "mVDRListener")).onLocationChanged(l);
        return last();
    }

    @Test
    public void watchdogStopsNlpAndFusionAfterEightSecondsWithoutGps() throws Exception {
        create(NLP + FUSION);
        run();
        gps(13.4, 60, 10);
        answer(13.4005);
        badGps();
        gps(13.4, 60, 10);
        // The same fused state as in the first test, reached before the watchdog runs.
        assertEquals(3, last().getSource());
        // the watchdog compares the wall clock, which the looper's fake clock does not move
        Thread.sleep(8100);
        // The looper idle lets the watchdog task run and see the 8.1 s that passed.
        idle(1500);
        int n = requests.size();
        idle(100_000);
        // Once stopped, no NLP request is made for 100 s.
        assertEquals(n, requests.size());
        gps(13.4, 60, 10);
        // The next fix is raw again, not fused, and it restarts the requests at once.
        assertEquals(1, last().getSource());
        assertEquals(n + 1, requests.size());
    }

    // Dead-reckoning settings through the FLP: kept only while running; the slope needs its toggle
    @Test
    public void settingsReachTheEngineWhileRunning() throws Exception {
        create("\"vdrsdk_elevated_road_detaction\":{\"allow\":true}");
        p.setTunnelFlag(2);
        p.setSlopeStatus(1);
        work.idle();
        // Before start(), neither setting reaches the engine's statics.
        assertEquals(0, (int) engine("sTunnelStatus") + (int) engine("sSlopeStatus"));
        run();
        VDRLinkInfo info = new VDRLinkInfo();
        p.setTunnelFlag(2);
        p.setSlopeStatus(1);
        p.setMMInfo(info);
        p.setVDRInertialConfig(true, null);
        work.idle();
        TestSupport.apollo("{}");
        // With the toggle gone from the config, slope 3 never reaches the engine, which keeps 1.
        p.setSlopeStatus(3);
        work.idle();
        assertEquals(2, (int) engine("sTunnelStatus"));
        assertEquals(1, (int) engine("sSlopeStatus"));
        // The very VDRLinkInfo instance is handed through to the engine.
        assertSame(info, engine("sLinkInfo"));
        assertTrue(engine("sInertialConfig"));
    }

    private static <T> T engine(String field) {
        // Reads the VDR engine's static fields directly.
        return ReflectionHelpers.getStaticField(VDRUtils.class, field);
    }
}
