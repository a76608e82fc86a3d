package com.amap.api.maps;

import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Stand-in for the map SDK's projection (the real renderer can't be had here): a Web-Mercator
 * projection whose world is 256 * 2^zoom pixels wide, centred on the camera target in the middle
 * of the map view.
 */
public class Projection {
    private static final double MAX_LATITUDE = 85.05112878;
    private static final double TILE_SIZE = 256;

    private final AMap mMap;

    Projection(AMap map) {
        mMap = map;
    }

    /**
     * The lat/lng of the map view's four corners ("far" is the top edge, "near" the bottom).
     */
    public VisibleRegion getVisibleRegion() {
        int width = mMap.getMapView().getWidth();
        int height = mMap.getMapView().getHeight();
        CameraPosition camera = mMap.getCameraPosition();
        LatLng farLeft = fromScreen(camera, width, height, 0, 0);
        LatLng farRight = fromScreen(camera, width, height, width, 0);
        LatLng nearLeft = fromScreen(camera, width, height, 0, height);
        LatLng nearRight = fromScreen(camera, width, height, width, height);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }

    PointF toScreen(LatLng latLng) {
        int width = mMap.getMapView().getWidth();
        int height = mMap.getMapView().getHeight();
        CameraPosition camera = mMap.getCameraPosition();
        double scale = worldSize(camera.zoom);
        double x = width / 2.0 + (x(latLng.longitude) - x(camera.target.longitude)) * scale;
        double y = height / 2.0 + (y(latLng.latitude) - y(camera.target.latitude)) * scale;
        return new PointF((float) x, (float) y);
    }

    static LatLng fromScreen(CameraPosition camera, int width, int height, double px, double py) {
        double scale = worldSize(camera.zoom);
        double x = x(camera.target.longitude) + (px - width / 2.0) / scale;
        double y = y(camera.target.latitude) + (py - height / 2.0) / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    /**
     * The camera that fits the bounds into the view less the padding: the largest zoom (within the
     * map's range) at which they fit, with their centre in the middle of the padded area. Empty
     * bounds leave the camera as it is; with no room left by the padding only the centre moves.
     */
    static CameraPosition fit(CameraPosition current, LatLngBounds bounds, int width, int height,
                              int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if (bounds.southwest == null) {
            return current;
        }
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double midX = (west + east) / 2;
        double midY = (north + south) / 2;
        int roomWidth = width - paddingLeft - paddingRight;
        int roomHeight = height - paddingTop - paddingBottom;
        if (roomWidth <= 0 || roomHeight <= 0) {
            return new CameraPosition(new LatLng(latitude(midY), longitude(midX)), current.zoom);
        }
        double zoomX = log2(roomWidth / ((east - west) * TILE_SIZE));
        double zoomY = log2(roomHeight / ((south - north) * TILE_SIZE));
        float zoom = clampZoom((float) Math.min(zoomX, zoomY));
        double scale = worldSize(zoom);
        double centreX = midX - (paddingLeft + roomWidth / 2.0 - width / 2.0) / scale;
        double centreY = midY - (paddingTop + roomHeight / 2.0 - height / 2.0) / scale;
        return new CameraPosition(new LatLng(latitude(centreY), longitude(centreX)), zoom);
    }

    static float clampZoom(float zoom) {
        return Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom));
    }

    private static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** Longitude to the world's x, 0..1 from west to east. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to the world's y, 0..1 from north to south. */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitude(double x) {
        return x * 360 - 180;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
