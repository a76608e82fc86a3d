/*
 * Drives the dead-reckoning location provider under Robolectric by adding shadow accelerometer and
 * gyroscope sensors, sending them synthetic samples and GPS fixes, and checking the locations its
 * listener collects in out. Diagnostics are read back from the "Omega" log tag through omega(),
 * which joins every message so that assertions can match substrings such as code=0 or err_no=-3.
 * Most tests call start() first, while the TCN tests only construct a provider and advance the
 * main looper. tearDown stops any running provider and clears the apollo.config property that
 * TestSupport.apollo sets. Sample timestamps accumulate in accNs and gyroNs, so each sensor clock
 * only moves forward within a test.
 */
package com.didi.vdr.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.didi.vdr.entity.DidiVDRLocation;
import com.elbevan.delivery.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DidiVDRLocationProviderTest {
    /**
     * Base GPS fix time in milliseconds; tests add 1000 or 10_000 to it to space fixes one or ten
     * seconds apart.
     */
    private static final long T = 1_700_000_000_000L;
    /**
     * Config JSON written through TestSupport.apollo that allows vdrsdk_tcn with use_tcn set to 1,
     * which makes a newly constructed provider look for its model file.
     */
    private static final String TCN = "{\"vdrsdk_tcn\": {\"allow\": true, \"params\": {\"use_tcn\": 1}}}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final List<DidiVDRLocation> out = new ArrayList<>();
    private DidiVDRLocationProvider provider;
    private Sensor acc;
    private Sensor gyro;
    /**
     * Running nanosecond timestamps, one per sensor, starting at zero in each test; because send
     * calls advance them with +=, a gap injected on one sensor also shifts all of that sensor's
     * later samples.
     */
    private long accNs;
    private long gyroNs;

    @After
    public void tearDown() {
        // Null when a test never called start() or dropped its reference on purpose.
        if (provider != null) {
            provider.stop();
        }
        System.clearProperty("apollo.config");
    }

    /**
     * Reads the whole log for the tag on every call, so entries from an earlier provider in the
     * same test still match; startRefusedWithoutPhoneTypeOrSensors relies on this to find both
     * code=102 and code=103.
     */
    static String omega() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Omega")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private void start(String phone, boolean sensors) {
        // With false, nothing new is registered and the provider sees only sensors added earlier,
        // minus any a test removed.
        if (sensors) {
            acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
            shadowOf(sm).addSensor(acc);
            shadowOf(sm).addSensor(gyro);
        }
        // The provider gets a handler on the main looper, the same looper that the TCN tests idle
        // so that its posted work runs.
        provider = new DidiVDRLocationProvider(app, new Handler(Looper.getMainLooper()));
        provider.setVDRLocationListener(new com.didi.vdr.VDRLocationListener() {
            @Override
            public void onLocationChanged(DidiVDRLocation location) {
                out.add(location);
            }

            @Override
            public void onVDRStatusChanged(int status) {
            }
        });
        // The phone type must be set before start(); an empty string makes start refuse with
        // code=102.
        provider.setPhoneType(phone);
        provider.start();
    }

    private void send(Sensor s, long ns) {
        // Every sample carries the same values, gravity on z only, so sensor data never turns the
        // heading; any movement comes from the speed and bearing of the last fix.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
                .setValues(new float[]{0, 0, 9.8f}).setTimestamp(ns).build());
    }

    /** Both sensors, n samples each, 20 ms apart. */
    private void sensors(int n) {
        for (int i = 0; i < n; i++) {
            // Each iteration moves both clocks 20 ms, so sensors(150) covers 150 × 20 ms = 3 s,
            // which gives the four outputs expected in deadReckoningRun.
            send(acc, accNs += 20_000_000L);
            send(gyro, gyroNs += 20_000_000L);
        }
    }

    /**
     * The bearing is boxed so that null leaves the Location without any bearing, which the bearing
     * test needs.
     */
    static Location fix(double lon, double lat, float acc, float speed, Float bearing, long time) {
        Location l = new Location("gps");
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(acc);
        l.setSpeed(speed);
        if (bearing != null) {
            l.setBearing(bearing);
        }
        l.setTime(time);
        return l;
    }

    private DidiVDRLocation last() {
        return out.get(out.size() - 1);
    }

    // Start, GPS to VDR location, positions from sensors about once a second, stop
    @Test
    public void deadReckoningRun() {
        start("x", true);
        assertTrue(provider.isRunning());
        // code=0 in the init event marks a successful start.
        assertTrue(omega().contains("vdr_init_result") && omega().contains("code=0"));
        // One pair of samples before the first fix, so the engine already has sensor data when GPS
        // arrives.
        sensors(1);
        provider.updateGPS(fix(13.4, 52.5, 5, 10, 90f, T));
        assertEquals(1, out.size());
        // pos[0] is longitude and pos[1] latitude; a[0] carries the bearing.
        assertEquals(13.4, last().pos[0], 1e-6);
        assertEquals(90, last().a[0], 0.01);
        out.clear();
        sensors(150);
        // 3 s without GPS: one at once, then at each second of the sensor clock
        assertEquals(4, out.size());
        // With bearing 90 and speed 10, the estimate must move east: longitude grows while
        // latitude stays at 52.5 within 1e-5.
        assertTrue(last().pos[0] > 13.4 + 1e-4);
        assertEquals(52.5, last().pos[1], 1e-5);
        provider.stop();
        assertFalse(provider.isRunning());
        out.clear();
        sensors(100);
        assertEquals(0, out.size());
        // After stop a fix is still passed on: the output has src 1 and exactly the fix's
        // longitude, with no dead reckoning applied.
        provider.updateGPS(fix(13.5, 52.5, 5, 10, 90f, T + 10_000));
        assertEquals(1, last().src);
        assertEquals(13.5, last().pos[0], 1e-9);
    }

    @Test
    public void startRefusedWithoutPhoneTypeOrSensors() {
        start("", true);
        assertFalse(provider.isRunning());
        assertTrue(omega().contains("code=102"));
        // Dropping the refused first instance leaves tearDown to stop only the second one.
        provider = null;
        // gyro was added by the first start; removing it leaves only the accelerometer, which must
        // give code=103.
        shadowOf(sm).removeSensor(gyro);
        start("x", false);
        assertFalse(provider.isRunning());
        assertTrue(omega().contains("code=103"));
    }

    @Test
    public void gpsBearingReplacesVdrBearingWhenMoreThan25DegreesOff() {
        start("x", true);
        provider.updateGPS(fix(13.4, 52.5, 5, 10, 90f, T));
        // Too slow for a heading of its own: the engine keeps 90
        provider.updateGPS(fix(13.4, 52.5, 5, 0.5f, 110f, T + 1000));
        assertEquals(90, last().a[0], 0.01);
        // A fix without a bearing leaves the heading at 90 and logs no bearing change.
        provider.updateGPS(fix(13.4, 52.5, 5, 0.5f, null, T + 2000));
        assertEquals(90, last().a[0], 0.01);
        assertFalse(omega().contains("vdr_change_bearing"));
        // 110 was only 20 degrees from 90, but 180 is 90 degrees off, past the 25-degree limit, so
        // the GPS bearing replaces the engine's even at 0.5 speed and vdr_change_bearing is
        // logged.
        provider.updateGPS(fix(13.4, 52.5, 5, 0.5f, 180f, T + 3000));
        assertEquals(180, last().a[0], 0.01);
        assertTrue(omega().contains("vdr_change_bearing"));
    }

    @Test
    public void badSampleGapsAreCorrected() {
        start("x", true);
        sensors(2);
        provider.updateGPS(fix(13.4, 52.5, 5, 10, 90f, T));
        out.clear();
        // A 1 s accelerometer gap before 200 good ones: the wall-clock gap is used instead
        send(acc, accNs += 1_000_000_000L);
        send(gyro, gyroNs += 20_000_000L);
        assertEquals(1, out.size());
        // tg must stay well below the 1000 ms sensor gap, showing that the jump in sensor time was
        // not used as the interval.
        assertTrue("tg " + last().tg, last().tg < 500);
        // 200 gaps of 20000 us estimate 20000 us, which then replaces a bad gap
        sensors(200);
        // A fresh fix re-anchors the engine before the second bad gap is injected.
        provider.updateGPS(fix(13.4, 52.5, 5, 10, 90f, T + 10_000));
        out.clear();
        send(acc, accNs += 1_000_000_000L);
        send(gyro, gyroNs += 20_000_000L);
        assertEquals(1, out.size());
        // After 200 good 20 ms samples, the estimated interval of exactly 20 ms stands in for the
        // 1000 ms jump.
        assertEquals(20, last().tg);
    }

    // The TCN model is found, but the licence check refuses it
    @Test
    public void tcnModelRefusedByLicence() throws Exception {
        TestSupport.apollo(TCN);
        // An empty file under files/aoe is enough for the model to be found; only the later check
        // fails, with err_no=-1.
        File model = new File(app.getFilesDir(), "aoe/tcn.model");
        model.getParentFile().mkdirs();
        model.createNewFile();
        new DidiVDRLocationProvider(app, new Handler(Looper.getMainLooper()));
        // Runs the model loading that the constructor posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(omega(), omega().contains("vdr_tcn_load_file_err") && omega().contains("err_no=-1"));
    }

    @Test
    public void tcnModelMissingIsRetriedOnlineAndAwaitedOffline() throws Exception {
        TestSupport.apollo(TCN);
        new DidiVDRLocationProvider(app, new Handler(Looper.getMainLooper()));
        // No err_no within 5 s but err_no=-3 by 7 s: with a network available, the missing model
        // is reported only after the retry interval passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(omega().contains("err_no"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(omega().contains("err_no=-3"));
        // With no active network, the next provider reports err_no=-2 at once and monitored=1, so
        // it waits for connectivity instead of retrying.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new DidiVDRLocationProvider(app, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(omega().contains("err_no=-2") && omega().contains("monitored=1"));
    }
}
