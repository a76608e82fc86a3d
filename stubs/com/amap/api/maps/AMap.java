package com.amap.api.maps;

import android.location.Location;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map controller (the real renderer can't be had here). The camera is
 * a centre and a zoom level; camera updates apply at once (no animation). Markers are small image
 * views added to the MapView, and tapping one calls the marker-click listener. The my-location
 * layer, custom style and UI settings are kept but draw nothing, and no location source feeds the
 * my-location listeners.
 */
public class AMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Projection mProjection;
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMapLoadedListener mOnMapLoadedListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private final List<OnMyLocationChangeListener> mMyLocationChangeListeners = new ArrayList<>();
    private boolean mMyLocationEnabled;
    private MyLocationStyle mMyLocationStyle;
    private CustomMapStyleOptions mCustomMapStyleOptions;
    private boolean mTouchPoiEnable = true;

    AMap(MapView mapView) {
        mMapView = mapView;
        mProjection = new Projection(this);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /**
     * Applies the update against the view's present size and moves the markers.
     */
    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mCameraPosition, mMapView.getWidth(), mMapView.getHeight());
        mMapView.requestLayout();
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return mProjection;
    }

    /**
     * The listener is called once, after the map view is first laid out.
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mOnMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationChangeListeners.add(listener);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        mCustomMapStyleOptions = options;
    }

    public void setTouchPoiEnable(boolean enable) {
        mTouchPoiEnable = enable;
    }

    /**
     * Adds a marker view to the map view; the view carries its Marker as its tag.
     */
    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mMapView.getContext());
        Marker marker = new Marker(options, view);
        view.setTag(marker);
        view.setOnClickListener(v -> {
            if (mOnMarkerClickListener != null) {
                mOnMarkerClickListener.onMarkerClick(marker);
            }
        });
        mMapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    MapView getMapView() {
        return mMapView;
    }

    void dispatchMapLoaded() {
        if (mOnMapLoadedListener != null) {
            mOnMapLoadedListener.onMapLoaded();
        }
    }
}
