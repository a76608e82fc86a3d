/*
 * Shows short toasts through the application context held by ContextUtils, so they work from code
 * without an Activity, but only after that context has been set.
 */
package com.elbevan.delivery.util;

import android.widget.Toast;

/**
 * Short messages to the user, shown as toasts on the application context.
 */
public class AlertUtil {
    private AlertUtil() {
    }

    /**
     * A hint or a refusal, e.g. "请先选择仓库！".
     */
    public static void toast(String message) {
        Toast.makeText(ContextUtils.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The report of a finished action, e.g. "复制成功".
     */
    public static void toastCompleted(String message) {
        // Shows the same short toast as toast(); the two differ only in the kind of message
        // callers pass.
        Toast.makeText(ContextUtils.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
