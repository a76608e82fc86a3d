package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Stand-in for the map SDK's camera update factory (the real renderer can't be had here). Zoom
 * levels are kept within the map's range, 3 to 20.
 */
public class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Moves the centre, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(latLng, current.zoom));
    }

    /** Fits the bounds into the map view less the padding (in pixels). */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate((current, width, height) -> Projection.fit(current, bounds, width, height,
                paddingLeft, paddingRight, paddingTop, paddingBottom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition(position.target, Projection.clampZoom(position.zoom)));
    }

    /** Changes the zoom, keeping the centre. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition(current.target, Projection.clampZoom(zoom)));
    }
}
