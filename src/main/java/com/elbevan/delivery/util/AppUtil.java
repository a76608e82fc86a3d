/*
 * Resolves string resources through the application context held by ContextUtils, which must
 * already be set.
 */
package com.elbevan.delivery.util;

import androidx.annotation.StringRes;

/**
 * App resources for code without a Context.
 */
public class AppUtil {
    private AppUtil() {
    }

    public static String getString(@StringRes int resId) {
        return ContextUtils.getApplicationContext().getString(resId);
    }
}
