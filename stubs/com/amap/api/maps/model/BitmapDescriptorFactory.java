package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the map SDK's image factory (the real SDK can't be had here): an image from a
 * drawable resource, or a default marker drawn as a round dot of the given hue.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_AZURE = 210f;

    private static final int MARKER_SIZE_DP = 20;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(context -> BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    /** A dot of the hue (0..360) with a white rim. */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(context -> {
            int size = Math.round(MARKER_SIZE_DP * context.getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 0.9f}));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 8f, paint);
            return bitmap;
        });
    }
}
