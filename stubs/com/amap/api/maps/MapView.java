package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the map SDK's map view (the real renderer can't be had here). It draws no tiles:
 * it is a plain coloured area whose children are the markers, each placed by a Web-Mercator
 * projection of the camera held by its AMap. The map counts as loaded once the view is first laid
 * out with a size. The lifecycle calls keep no state.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND_COLOR = Color.rgb(0xE6, 0xEE, 0xE3);

    private final AMap mMap;
    private boolean mLoaded;

    public MapView(Context context) {
        super(context);
        mMap = new AMap(this);
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new AMap(this);
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMap = new AMap(this);
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * This body is empty, so the map here works without onCreate; the SDK's view needs onCreate
     * called before its map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Drops the markers.
     */
    public void onDestroy() {
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Places each marker view with its bottom centre on its projected position, then reports the
     * map as loaded (once, posted) after the first layout with a size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = mMap.getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                PointF point = projection.toScreen(((Marker) child.getTag()).getPosition());
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int x = Math.round(point.x) - width / 2;
                int y = Math.round(point.y) - height;
                child.layout(x, y, x + width, y + height);
            }
        }
        if (!mLoaded && getWidth() > 0 && getHeight() > 0) {
            mLoaded = true;
            post(mMap::dispatchMapLoaded);
        }
    }
}
