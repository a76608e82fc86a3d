/*
 * Checks the URIs that GaodeNavigation and BaiduNavigation build from a JSON route by calling
 * onSelect on a bare Robolectric activity and reading the data string of the intent it starts, or
 * null when none was started. A third test checks gcj02tobd09 directly, with (lng, lat) in and
 * {lng, lat} out.
 */
package com.elbevan.delivery.biz.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class NavigationModelTest {
    /**
     * FULL gives both endpoints with coordinates and names; BARE lacks fromLng and all names, so
     * the origin must be dropped.
     */
    private static final String FULL = "{\"fromLat\":40.1,\"fromLng\":116.3,\"fromName\":\"仓\","
            + "\"toLat\":40.2,\"toLng\":116.4,\"toName\":\"店\"}";
    private static final String BARE = "{\"fromLat\":40.1,\"toLat\":40.2,\"toLng\":116.4}";

    private static String open(NavigationModel model, String data) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        model.onSelect(activity, data);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test // Gaode: origin only with both coordinates, names only when given
    public void gaodeUri() {
        NavigationModel gaode = new NavigationModel.GaodeNavigation();
        assertEquals("androidamap://route?sourceApplication=com.elbevan.delivery&slat=40.1&slon=116.3"
                + "&sname=仓&dlat=40.2&dlon=116.4&dev=0&t=0&dname=店", open(gaode, FULL));
        assertEquals("androidamap://route?sourceApplication=com.elbevan.delivery"
                + "&dlat=40.2&dlon=116.4&dev=0&t=0", open(gaode, BARE));
        // Empty data starts no activity.
        assertNull(open(gaode, ""));
    }

    @Test // Baidu: BD-09 lat,lng pairs; origin only with both coordinates, names only when given
    public void baiduUri() {
        NavigationModel baidu = new NavigationModel.BaiduNavigation();
        double[] from = NavigationModel.gcj02tobd09(116.3, 40.1);
        double[] to = NavigationModel.gcj02tobd09(116.4, 40.2);
        // The expected string is built with the same conversion and %f formatting, so it matches
        // digit for digit; each pair is printed lat first, swapped from the {lng, lat} array.
        assertEquals(String.format("baidumap://map/direction?mode=driving&origin=latlng:%f,%f|name:仓"
                        + "&destination=latlng:%f,%f|name:店&src=com.elbevan.delivery", from[1], from[0], to[1], to[0]),
                open(baidu, FULL));
        // Without an origin, the destination is a bare lat,lng pair with no latlng: prefix and no
        // name.
        assertEquals(String.format("baidumap://map/direction?mode=driving&destination=%f,%f"
                + "&src=com.elbevan.delivery", to[1], to[0]), open(baidu, BARE));
        // Null data starts no activity either.
        assertNull(open(baidu, null));
    }

    @Test // GCJ-02 to BD-09: (lng, lat) in, {lng, lat} out
    public void gcj02tobd09() {
        double[] origin = NavigationModel.gcj02tobd09(0, 0);
        // At (0, 0) the result is just the offsets 0.0065 in longitude and 0.006 in latitude.
        assertEquals(0.0065, origin[0], 1e-9);
        assertEquals(0.006, origin[1], 1e-9);
        // The published conversion of this point.
        double[] bd = NavigationModel.gcj02tobd09(116.404, 39.915);
        assertEquals(116.41037, bd[0], 1e-5);
        assertEquals(39.92134, bd[1], 1e-5);
    }
}
