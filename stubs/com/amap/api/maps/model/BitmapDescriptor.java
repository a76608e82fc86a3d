package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the map SDK's marker/location image (the real SDK can't be had here). The bitmap is
 * made on first use, with the context of the view that shows it.
 */
public final class BitmapDescriptor {
    interface Source {
        Bitmap create(Context context);
    }

    private final Source mSource;
    private Bitmap mBitmap;

    BitmapDescriptor(Source source) {
        mSource = source;
    }

    Bitmap getBitmap(Context context) {
        if (mBitmap == null) {
            mBitmap = mSource.create(context);
        }
        return mBitmap;
    }
}
