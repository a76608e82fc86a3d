/*
 * Base activity for screens showing an AMap map view. A subclass passes its MapView to
 * onCreateMap, which applies a custom style from assets, configures gestures and the my-location
 * layer, registers with LocationController, positions the camera and asks the subclass for its
 * IMapScenes. onCreateMap must run before the activity resumes, since the lifecycle overrides
 * forward to mMapView without a null check. Location updates reach onGetLocation and may pan the
 * camera once; onDestroy destroys the scenes and unregisters from LocationController. Subclasses
 * react through onGetLocation, onMapReset and onMarkerClick.
 */
package com.elbevan.delivery.map;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.elbevan.delivery.R;
import com.elbevan.delivery.app.BaseActivity;
import com.elbevan.delivery.location.ILocationChangeListener;
import com.elbevan.delivery.location.LocationController;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;

abstract public class IAMapActivity extends BaseActivity implements ILocationChangeListener, AMap.OnMyLocationChangeListener {

    /**
     * Zoom level used for the initial camera in onCreateMap.
     */
    public static final int DEFAULT_ZOOM = 17;
    protected MapView mMapView;
    /**
     * Seeded from LocationController in onCreateMap and replaced on every update; while it is null
     * the next update pans the camera.
     */
    private DIDILocation mLastKnownLocation;
    protected IMapScenes mMapScenes;
    /**
     * When false the camera never follows the user's position on its own.
     */
    private boolean autoMoveToMyLocation = false;

    /**
     * The MapView null check fails fast before any use. With a cached fix and autoMoveToMyLocation
     * the camera animates to that fix at zoom 17; otherwise it only zooms to 17 and leaves panning
     * to updateLocation. createMapScenes runs last, on a styled and configured map.
     */
    protected void onCreateMap(Bundle savedInstanceState, MapView mapView, MapResetView
            mapResetView, boolean isLocated, boolean autoMoveToMyLocation) {
        mMapView = mapView;
        this.autoMoveToMyLocation = autoMoveToMyLocation;
        if (mMapView == null) {
            throw new IllegalArgumentException("MapView can not be null, please create MapView first.");
        }
        mMapView.onCreate(savedInstanceState);
        setMapStyle();
        if (mapResetView != null) {
            // The reset button forwards to onMapReset, which does nothing unless overridden.
            mapResetView.setOnMapResetListener(() -> onMapReset());
        }
        setupMap(isLocated);
        mLastKnownLocation = LocationController.getInstance().getLastKnownLocation();
        if (mLastKnownLocation != null && autoMoveToMyLocation) {
            LatLng latLng = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
            mMapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(DEFAULT_ZOOM).build()));
        } else {
            mMapView.getMap().animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));
        }
        mMapScenes = createMapScenes();
    }

    /**
     * Called once at the end of onCreateMap; the result may be null and is destroyed in onDestroy.
     */
    protected abstract IMapScenes createMapScenes();

    /**
     * 必须在mapView.onCreate()之后设置
     */

    private void setupMap(boolean isLocated) {
        // Rotate, tilt, POI taps and built-in buttons are turned off. The my-location style is set
        // only when isLocated, but the change listener and LocationController registration happen
        // either way, so onLocationChanged fires even without the location layer.
        AMap map = mMapView.getMap();
        map.setTouchPoiEnable(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setLogoBottomMargin(-100);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Marker taps go to onMarkerClick, whose base version returns false.
        map.setOnMarkerClickListener(marker -> onMarkerClick(marker));
        if (isLocated) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(5);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location));
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.radiusFillColor(0x2B437BFF);
            map.setMyLocationStyle(myLocationStyle);
        }
        map.addOnMyLocationChangeListener(this);
        map.setMyLocationEnabled(isLocated);
        // Balanced by unregisterLocateListener in onDestroy.
        LocationController.getInstance().registerLocateListener(this);
    }

    /**
     * Custom styling is always enabled with the style id; the asset data is attached only when
     * both files loaded, so a missing file leaves the id alone in effect.
     */
    private void setMapStyle() {
        AMap aMap = mMapView.getMap();
        byte[] styleData = getStyleData();
        byte[] styleExtra = getStyleExtra();
        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setEnable(true).setStyleId("931d46cf8ec3405f9ad904920ac3cf0b");
        if (styleData != null && styleExtra != null) {
            customMapStyleOptions.setStyleData(styleData)
                    .setStyleExtraData(styleExtra);
        }
        aMap.setCustomMapStyle(customMapStyleOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event forwarded to it; these overrides rely on
        // mMapView already set by onCreateMap.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mMapScenes != null) {
            mMapScenes.onDestroy();
        }
        LocationController.getInstance().unregisterLocateListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(DIDILocation location, int error, String msg) {
        updateLocation(location);
    }

    protected AMap getMap() {
        return mMapView.getMap();
    }

    /**
     * Reads a whole asset into bytes; on IOException it prints the trace and returns null, which
     * setMapStyle treats as no style data.
     */
    private byte[] getAssetsData(String path) {
        byte[] byteArray = null;
        try {
            InputStream inputStream = getAssets().open(path);
            byteArray = IOUtil.readAsByteArray(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    private byte[] getStyleData() {
        return getAssetsData("amap/style.data");
    }

    private byte[] getStyleExtra() {
        return getAssetsData("amap/style_extra.data");
    }

    /**
     * The subclass hook runs first. The camera pans only when no fix was known yet, keeping zoom
     * and tilt by building on the current position; e.g. with none cached at creation the first
     * update pans and the second just stores its fix.
     */
    private void updateLocation(DIDILocation didiLocation) {
        onGetLocation(didiLocation);
        if (mLastKnownLocation == null && autoMoveToMyLocation) {
            CameraPosition cameraPosition = mMapView.getMap().getCameraPosition();
            CameraPosition currentCameraPosition = new CameraPosition.Builder(cameraPosition).
                    target(new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude())).
                    build();
            mMapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(currentCameraPosition));
        }
        mLastKnownLocation = didiLocation;
    }

    protected void onGetLocation(DIDILocation didiLocation) {

    }

    /**
     * Prefers this activity's fix and otherwise returns LocationController's, which may be null.
     */
    public DIDILocation getLastKnownLocation() {
        return mLastKnownLocation == null ? LocationController.getInstance().getLastKnownLocation() : mLastKnownLocation;
    }

    protected void onMapReset() {
    }

    protected boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * AMap's own location callback is left empty; positions come from LocationController instead.
     */
    @Override
    public void onMyLocationChange(Location location) {

    }
}
