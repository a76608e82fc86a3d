package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's camera position (the real SDK can't be had here): a centre and a
 * zoom level.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom;

        public Builder() {
        }

        public Builder(CameraPosition position) {
            mTarget = position.target;
            mZoom = position.zoom;
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom);
        }
    }
}
