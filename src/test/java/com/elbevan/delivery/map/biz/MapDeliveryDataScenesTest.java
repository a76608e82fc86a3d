/*
 * Checks the map-marker scene against the map stub, where each marker is an image view inside the
 * MapView with its Marker as the tag. Because of this, the child order and the bitmaps show which
 * stops are drawn and which one is selected. The stop helper builds a delivery task with only its
 * port coordinates set.
 */
package com.elbevan.delivery.map.biz;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.elbevan.delivery.driver.order.model.DeliveryTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MapDeliveryDataScenesTest {
    private static DeliveryTask stop(double lat, double lon) {
        DeliveryTask t = new DeliveryTask();
        // Port is an inner class, so it is created through its task.
        t.port = t.new Port();
        t.port.lat = lat;
        t.port.lon = lon;
        return t;
    }

    private static Bitmap icon(MapView map, int i) {
        // Returns the bitmap of the i-th marker view; comparing bitmap identities tells the
        // selected icon from the normal one.
        return ((BitmapDrawable) ((ImageView) map.getChildAt(i)).getDrawable()).getBitmap();
    }

    // Markers carry the very stops, invalid coordinates are skipped, the selection is drawn apart
    // and on top, a stop without a marker or an index out of range selects nothing.
    @Test
    public void markersAndSelection() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        MapView map = new MapView(c);
        MapDeliveryDataScenes scenes = new MapDeliveryDataScenes(c, map);
        DeliveryTask a = stop(40.1, 116.6), b = stop(40.2, 116.7);
        // Of the four stops, latitudes 0 and 91 are expected to be skipped, leaving two markers;
        // the index 2 selects b by its position in this input list.
        scenes.updateDeliveryList(Arrays.asList(a, stop(0, 116.6), b, stop(91, 116)), 2);
        assertEquals(2, map.getChildCount());
        Marker mb = scenes.getCurrent();
        assertSame(b, mb.getObject());
        // The selected marker's view is the last child, so it is drawn on top.
        assertSame(mb, map.getChildAt(1).getTag());
        Marker ma = (Marker) map.getChildAt(0).getTag();
        assertSame(a, ma.getObject());
        Bitmap selected = icon(map, 1);
        assertNotSame(selected, icon(map, 0));

        assertTrue(scenes.onMarkerClicked(ma));
        assertSame(ma, scenes.getCurrent());
        // After a is selected the views are reordered: a's view is now last and has the selected
        // bitmap, while b's view shows the normal one.
        assertSame(ma, map.getChildAt(1).getTag());
        assertSame(selected, icon(map, 1));
        assertNotSame(selected, icon(map, 0));

        // A marker added to another map is not one of the scene's, so the click is not handled and
        // the selection stays.
        assertFalse(scenes.onMarkerClicked(new MapView(c).getMap().addMarker(new MarkerOptions().position(new LatLng(40, 116)))));
        assertSame(ma, scenes.getCurrent());
        // Index 1 is the skipped stop, so it has no marker and the selection becomes null; indexes
        // 4 and -1 are out of range.
        assertNull(scenes.switchTo(1));
        assertNull(scenes.getCurrent());
        assertSame(mb, scenes.switchTo(2));
        assertNull(scenes.switchTo(4));
        assertNull(scenes.switchTo(-1));

        // A new list replaces all the markers, and index 0 selects its only stop.
        scenes.updateDeliveryList(Collections.singletonList(a), 0);
        assertEquals(1, map.getChildCount());
        assertSame(a, scenes.getCurrent().getObject());
    }
}
