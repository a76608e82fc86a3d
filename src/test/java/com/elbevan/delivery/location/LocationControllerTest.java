/*
 * Robolectric tests for the location singleton. setUp grants the fine-location permission, keeps
 * the shadow LocationManager and starts locating, and tearDown stops it, so each test begins with
 * a running locator. One test feeds a simulated GPS fix through the shadow manager and waits until
 * the controller holds a last location. The other uses reflection to reach the controller's
 * network-position model and drives it directly against the shadow network provider.
 */
package com.elbevan.delivery.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.*;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.flp.FLPNlpManager;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.elbevan.delivery.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {
    /**
     * The same singleton serves every test, so the stopLocate in tearDown is what keeps one test's
     * listeners and last location from carrying into the next.
     */
    private final LocationController mController = LocationController.getInstance();
    private ShadowLocationManager mLm;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLm = shadowOf(app.getSystemService(LocationManager.class));
        // Runs after the grant, so locating starts with the permission already in place.
        mController.startLocate();
    }

    @After
    public void tearDown() {
        mController.stopLocate();
    }

    /**
     * Builds a fix with an accuracy of 8 m, stamped with both the wall clock and the
     * elapsed-realtime clock at the moment it is created.
     */
    private static Location loc(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(8);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    // A GPS fix from the system goes through the library to the last location and the listeners
    @Test
    public void gpsFixReachesListeners() throws Exception {
        List<DIDILocation> heard = new ArrayList<>();
        // Records every location handed on; the test later requires exactly one call for the one
        // fix.
        ILocationChangeListener listener = (l, e, m) -> heard.add(l);
        mController.registerLocateListener(listener);
        mLm.simulateLocation(loc(LocationManager.GPS_PROVIDER, 40.1, 116.6));
        // The test polls rather than asserting at once, because the fix may reach the controller
        // on another thread.
        TestSupport.waitFor(() -> mController.getLastKnownLocation() != null);
        mController.unregisterLocateListener(listener);
        // handed on in GCJ-02, as the map and the stops' coordinates are
        double[] gcj = CoordinateUtils.transform(116.6, 40.1);
        assertEquals(gcj[1], mController.getLat(), 1e-9);
        assertEquals(gcj[0], mController.getLng(), 1e-9);
        assertEquals(1, heard.size());
        assertSame(mController.getLastKnownLocation(), heard.get(0));
        // Stopping must also drop the last location, as the next assert checks.
        mController.stopLocate();
        assertNull(mController.getLastKnownLocation());
    }

    // Network positions for the library come from the system's network provider
    @Test
    public void nlpModelAnswersFromNetworkProvider() {
        // the library sets its own result listener on its thread as it starts: let it first
        Object provider = ReflectionHelpers.getField(mController, "mProvider");
        // mProvider, mWorkHandler and mNLPModel are private, so they are read by reflection;
        // renaming any of them breaks this test.
        shadowOf(((Handler) ReflectionHelpers.getField(provider, "mWorkHandler")).getLooper()).idle();
        FLPNlpManager.INLPModel model = ReflectionHelpers.getField(mController, "mNLPModel");
        List<Object> got = new ArrayList<>();
        model.setNLPResultListener(new FLPNlpManager.NLPResultListener() {
            @Override
            public void onNLPResult(long ts, List<NetLocation> list) {
                got.add(ts);
                got.addAll(list);
            }

            @Override
            public void onNLPErr(int errCode) {
                got.add("err" + errCode);
            }
        });
        // No network-provider fix exists yet, so the request is expected to answer with
        // REQUEST_ERROR_NO_WIFI, posted to the main looper and seen only once it is idled.
        model.requestNLPAsync(7L, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[err" + FLPNlpManager.REQUEST_ERROR_NO_WIFI + "]", got.toString());

        got.clear();
        // Seeds the shadow manager's last network location, which the model is expected to read on
        // the next request.
        mLm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc(LocationManager.NETWORK_PROVIDER, 40.0, 116.4));
        model.requestNLPAsync(9L, null);
        assertTrue(got.isEmpty()); // answered after the request returns
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertEquals(9L, got.get(0));
        // The request's timestamp arrives first, then exactly one NetLocation.
        NetLocation net = (NetLocation) got.get(1);
        // in GCJ-02, a few hundred metres off
        assertEquals(116.4, net.getLongitude(), 0.01);
        assertEquals(40.0, net.getLatitude(), 0.01);
        // This inequality shows the coordinates were converted rather than passed through: within
        // 0.01 of the input, but not within 0.001.
        assertNotEquals(116.4, net.getLongitude(), 0.001);
    }
}
