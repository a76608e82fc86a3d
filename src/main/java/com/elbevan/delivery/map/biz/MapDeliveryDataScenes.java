/*
 * Keeps map markers in step with a list of delivery stops and one selected stop.
 * updateDeliveryList rebuilds mMarkers with one entry per stop, so an index into the stop list is
 * also an index into the markers. All selection changes go through select, which restores the
 * previous marker's icon before it highlights the new one, so at most one marker ever carries
 * mSelectedIcon.
 */
package com.elbevan.delivery.map.biz;

import android.content.Context;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.elbevan.delivery.driver.order.model.DeliveryTask;
import com.elbevan.delivery.map.IMapScenes;
import com.elbevan.delivery.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of one carrier task on the map: one marker per stop with valid coordinates, carrying
 * the stop itself as its object, and one selected stop whose marker is drawn in another colour on
 * top of the others.
 */
public class MapDeliveryDataScenes extends IMapScenes {
    private final BitmapDescriptor mNormalIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    private final BitmapDescriptor mSelectedIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    /** One entry per stop, in list order; null for a stop without valid coordinates. */
    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Always null or an element of mMarkers, because removeMarkers clears it together with the
     * list.
     */
    private Marker mCurrent;

    public MapDeliveryDataScenes(Context context, MapView mapView) {
        super(context, mapView);
    }

    /**
     * Replaces the markers with the given stops' and selects the one at selectIndex.
     */
    public void updateDeliveryList(List<DeliveryTask> deliveryTasks, int selectIndex) {
        // Old markers are taken off the map first, which also clears the selection.
        removeMarkers();
        if (deliveryTasks != null) {
            for (DeliveryTask task : deliveryTasks) {
                Marker marker = null;
                // task.port is read without a check, so every stop passed in must have a port.
                if (CoordinateUtil.isValid(task.port.lat, task.port.lon)) {
                    marker = mMapView.getMap().addMarker(new MarkerOptions()
                            .position(new LatLng(task.port.lat, task.port.lon))
                            .icon(mNormalIcon));
                    // The stop rides on the marker, so a tap handler can get the DeliveryTask back
                    // from it.
                    marker.setObject(task);
                }
                // The null is added too, which keeps index i on stop i: three stops with an
                // invalid second one give [m0, null, m2], and switchTo(2) still highlights the
                // third.
                mMarkers.add(marker);
            }
        }
        // This also runs for a null list, where any index leaves nothing selected.
        switchTo(selectIndex);
    }

    /**
     * Selects the tapped marker if it is one of this scene's; returns whether it was.
     */
    public boolean onMarkerClicked(Marker marker) {
        // Markers that belong to other scenes on the same map return false, so the caller can pass
        // the tap on.
        if (marker == null || !mMarkers.contains(marker)) {
            return false;
        }
        select(marker);
        return true;
    }

    /** The selected stop's marker, or null. */
    public Marker getCurrent() {
        return mCurrent;
    }

    /**
     * Selects the stop at index and returns its marker; null (and nothing selected) when the index
     * is out of range or the stop has no marker.
     */
    public Marker switchTo(int index) {
        // An out-of-range index, or one whose entry is null, clears the selection instead of
        // keeping the old one; for example, switchTo(-1) deselects.
        select(index >= 0 && index < mMarkers.size() ? mMarkers.get(index) : null);
        return mCurrent;
    }

    @Override
    public void onDestroy() {
        // The scene's markers come off the map when it is destroyed.
        removeMarkers();
    }

    private void select(Marker marker) {
        if (mCurrent != null) {
            mCurrent.setIcon(mNormalIcon);
        }
        mCurrent = marker;
        if (mCurrent != null) {
            mCurrent.setIcon(mSelectedIcon);
            // The selected marker is raised above the others so that overlapping markers do not
            // hide it.
            mCurrent.setToTop();
        }
    }

    private void removeMarkers() {
        for (Marker marker : mMarkers) {
            if (marker != null) {
                marker.remove();
            }
        }
        mMarkers.clear();
        mCurrent = null;
    }
}
