/*
 * Base holder for a map screen's context, MapView and a logger named after the runtime subclass;
 * IAMapActivity gets one from createMapScenes and calls onDestroy on it.
 */
package com.elbevan.delivery.map;

import android.content.Context;

import com.amap.api.maps.MapView;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class IMapScenes {
    protected Context mContext;
    protected MapView mMapView;
    protected Logger mLogger = LoggerFactory.getLogger(getClass());

    public IMapScenes(Context context, MapView mapView) {
        this.mContext = context;
        this.mMapView = mapView;
    }

    public void onDestroy() {

    }
}
