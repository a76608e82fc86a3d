/*
 * Tests MapDeliveryDataActivity, the map of a carrier task's stops. open() passes the stops under
 * "task_list" with carrier CN005, then idles the main looper so markers and cards exist. Markers
 * are found as map child views tagged with a Marker whose object is a DeliveryTask. The bottom
 * sheet's first child is the ViewPager of stop cards. The first test checks that marker taps and
 * card turns stay in step, and that reset fits the selected stop and the driver above the sheet.
 * The second checks that stops reload from the backend on return.
 */
package com.elbevan.delivery.driver.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.R;
import com.elbevan.delivery.TestSupport;
import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapDeliveryDataActivityTest {
    private BackendServer mBackend;

    @After
    public void tearDown() {
        if (mBackend != null) {
            TestSupport.stopBackend(mBackend);
        }
    }

    private static DeliveryTask stop(String name, double lat, double lon) {
        DeliveryTask t = new DeliveryTask();
        // Port is an inner class, so it is created through the task instance.
        t.port = t.new Port();
        t.port.portName = name;
        t.port.lat = lat;
        t.port.lon = lon;
        return t;
    }

    /**
     * The controller is returned rather than the activity, so a test can drive the lifecycle
     * afterwards.
     */
    private static ActivityController<MapDeliveryDataActivity> open(DeliveryTask... stops) {
        CarrierTask carrier = new CarrierTask();
        carrier.carrierNo = "CN005";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapDeliveryDataActivity.class)
                .putExtra("task_list", new ArrayList<>(Arrays.asList(stops))).putExtra("carrier", carrier);
        ActivityController<MapDeliveryDataActivity> c = Robolectric.buildActivity(MapDeliveryDataActivity.class, i).setup();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<View> markers(Activity a, String... names) {
        ViewGroup map = a.findViewById(R.id.mapview);
        ArrayList<View> list = new ArrayList<>();
        for (String name : names) {
            for (int i = 0; i < map.getChildCount(); i++) {
                Object tag = map.getChildAt(i).getTag();
                // Children that are not markers, or that have other names, are skipped. Results
                // follow the order of the given names, so get(0) matches the first name.
                if (tag instanceof Marker && name.equals(((DeliveryTask) ((Marker) tag).getObject()).port.portName)) {
                    list.add(map.getChildAt(i));
                }
            }
        }
        return list;
    }

    private static ViewPager pager(Activity a) {
        return (ViewPager) ((ViewGroup) a.findViewById(R.id.map_bottom_station_sheet)).getChildAt(0);
    }

    private static String card(Activity a) {
        ViewPager p = pager(a);
        // Cards are tagged with their page index, so the card for getCurrentItem is found by that
        // tag.
        return ((TextView) p.findViewWithTag(p.getCurrentItem()).findViewById(R.id.delivery_port_name)).getText().toString();
    }

    private static CameraPosition camera(MapDeliveryDataActivity a) {
        return a.mMapView.getMap().getCameraPosition();
    }

    // A marker a stop, card and marker in step, reset fits stop and driver above the sheet
    @Test
    @Config(qualifiers = "xxhdpi")
    public void markersCardsAndReset() {
        MapDeliveryDataActivity a = open(stop("甲", 40.10, 116.60), stop("乙", 40.12, 116.64)).get();
        assertEquals(2, markers(a, "甲", "乙").size());
        assertEquals(2, pager(a).getAdapter().getCount());
        assertEquals("甲", card(a));

        markers(a, "乙").get(0).performClick();
        idle();
        assertEquals("乙", card(a));
        assertEquals(116.64, camera(a).target.longitude, 1e-9);
        // The camera keeps the stop's longitude but centres south of it, which places the stop
        // above the middle of the screen.
        assertTrue(camera(a).target.latitude < 40.12);

        pager(a).setCurrentItem(0); // the user turns the card
        idle();
        // Turning the card moves the camera to the first stop's longitude, as a marker tap would.
        assertEquals(116.60, camera(a).target.longitude, 1e-9);
        View selected = markers(a, "甲").get(0);

        a.onLocationChanged(new DIDILocation(40.30, 116.62), 0, "");
        // Before reset, the driver at 40.30 lies north of the visible region's top edge.
        assertTrue(40.30 > a.mMapView.getMap().getProjection().getVisibleRegion().farLeft.latitude);
        a.findViewById(R.id.v_map_reset).performClick();
        idle();
        VisibleRegion r = a.mMapView.getMap().getProjection().getVisibleRegion();
        // After reset, the region's top edge is north of the driver, so the driver is in view.
        assertTrue(40.30 < r.farLeft.latitude);
        View sheet = a.findViewById(R.id.map_bottom_station_sheet);
        // The selected stop's marker ends above the sheet's top edge.
        assertTrue(selected.getBottom() < sheet.getTop());
        // the reset button sits 10dp above the sheet
        View reset = a.findViewById(R.id.map_reset);
        float density = a.getResources().getDisplayMetrics().density;
        // At xxhdpi the density is 3, so the gap is 30 px, with a tolerance of 1 px.
        assertEquals(sheet.getY() - 10 * density, reset.getY() + reset.getHeight(), 1);
    }

    // On return the stops are loaded again from the backend (stops without a port dropped);
    // a stop chosen by tapping its marker stays chosen
    @Test
    public void reloadsOnReturn() throws Exception {
        mBackend = TestSupport.startBackend();
        TestSupport.signIn();
        ActivityController<MapDeliveryDataActivity> c = open(stop("旧", 40.1, 116.6), stop("新", 40.12, 116.64));
        markers(c.get(), "新").get(0).performClick();
        idle();
        // Pausing, stopping, restarting and resuming returns the activity to the foreground. This
        // reloads the stops for CN005 from the backend, replacing the two passed in.
        c.pause().stop().restart().resume();
        TestSupport.waitFor(() -> markers(c.get(), "石园团点", "仁和团点").size() == 2);
        assertEquals(2, pager(c.get()).getAdapter().getCount());
        assertEquals("仁和团点", card(c.get()));
    }
}
