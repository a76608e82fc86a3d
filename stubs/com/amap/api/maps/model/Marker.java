package com.amap.api.maps.model;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Stand-in for the map SDK's marker (the real renderer can't be had here). It is shown by an image
 * view that AMap.addMarker adds to the MapView (carrying this marker as its tag); the MapView
 * places it, and it can carry any object.
 */
public class Marker {
    private final ImageView mView;
    private final LatLng mPosition;
    private Object mObject;

    /**
     * Made by AMap.addMarker. Without an icon in the options the default marker is shown.
     */
    public Marker(MarkerOptions options, ImageView view) {
        mView = view;
        mPosition = options.getPosition();
        setIcon(options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker());
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        mView.setImageBitmap(icon.getBitmap(mView.getContext()));
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        mView.bringToFront();
    }

    public void remove() {
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
