/*
 * Converts dp to pixels with the application's display density and reads the screen height from a
 * given context's display metrics.
 */
package com.elbevan.delivery.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class UIUtil {
    private UIUtil() {
    }

    /**
     * dp to pixels with the app's display density, rounded.
     */
    public static int dpToPx(int dp) {
        float density = ContextUtils.getApplicationContext().getResources().getDisplayMetrics().density;
        // E.g. 16 dp at density 2.625 gives 42 px, and 1 dp at density 0.75 rounds to 1 px. The
        // conversion needs ContextUtils to be set.
        return Math.round(dp * density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
