/*
 * Inflates the reset-button layout into itself and forwards taps on its image to a single
 * OnMapResetListener, which IAMapActivity wires to its onMapReset hook.
 */
package com.elbevan.delivery.map;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elbevan.delivery.R;

public class MapResetView extends FrameLayout {
    private OnMapResetListener mListener;
    private ImageView mMapRest;

    /**
     * Every constructor ends in init, so the image exists however the view is created.
     */
    public MapResetView(@NonNull Context context) {
        super(context);
        init();
    }

    public MapResetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapResetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapResetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // attachToRoot true makes this view the parent, so findViewById below finds the image
        // among its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.v_map_reset, this, true);
        mMapRest = findViewById(R.id.v_map_reset);
        // Taps are ignored while no listener is set.
        mMapRest.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onMapReset();
            }
        });
    }

    public void setRestDrawable(@DrawableRes int drawable) {
        mMapRest.setImageResource(drawable);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null disables taps.
     */
    public void setOnMapResetListener(OnMapResetListener listener) {
        mListener = listener;
    }

    public interface OnMapResetListener {
        void onMapReset();
    }
}
