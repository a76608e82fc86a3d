/*
 * Checks which card changes MapStationLayout reports. It builds three empty stops and a carrier,
 * lets updateList select card 2 without a report, and then expects reports for setCurrentItem(1)
 * and for the pager being moved to 0 directly.
 */
package com.elbevan.delivery.view;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.elbevan.delivery.driver.order.model.CarrierTask;
import com.elbevan.delivery.driver.order.model.DeliveryTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapStationLayoutTest {
    // The cards the user turns to and those set through setCurrentItem are reported, not those updateList sets
    @Test
    public void reportsUserAndSetCurrentItemChanges() {
        MapStationLayout layout = new MapStationLayout(RuntimeEnvironment.getApplication());
        List<Integer> heard = new ArrayList<>();
        // Collects the reported positions in order.
        layout.setOnCardChangedListener(heard::add);
        List<DeliveryTask> stops = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DeliveryTask t = new DeliveryTask();
            t.port = t.new Port();
            stops.add(t);
        }
        CarrierTask carrier = new CarrierTask();
        carrier.carrierNo = "CN1";
        layout.updateList(stops, carrier, 2);
        // The pager is the layout's first child.
        ViewPager pager = (ViewPager) layout.getChildAt(0);
        assertEquals(2, pager.getCurrentItem());
        layout.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        // Moving the pager directly fires its page-change callbacks, as a swipe does.
        pager.setCurrentItem(0);
        assertEquals(Arrays.asList(1, 0), heard);
    }
}
