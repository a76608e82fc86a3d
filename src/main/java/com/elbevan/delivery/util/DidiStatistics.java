/*
 * Forwards usage events to the analytics SDK, always with a properties map, even when the caller
 * has none.
 */
package com.elbevan.delivery.util;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics: events go to the analytics SDK.
 */
public class DidiStatistics {
    private DidiStatistics() {
    }

    public static void onEvent(String eventId) {
        Omega.trackEvent(eventId, new HashMap<>());
    }

    /**
     * An event with its properties; a non-empty label is sent as the property "label".
     */
    public static void onEvent(String eventId, String label, Map<String, Object> attrs) {
        // Copies attrs, so adding the label never changes the caller's map; null attrs give an
        // empty map.
        Map<String, Object> properties = attrs == null ? new HashMap<>() : new HashMap<>(attrs);
        if (!TextUtils.isEmpty(label)) {
            // Added after the copy, so a non-empty label replaces any "label" entry the caller
            // supplied.
            properties.put("label", label);
        }
        Omega.trackEvent(eventId, properties);
    }
}
