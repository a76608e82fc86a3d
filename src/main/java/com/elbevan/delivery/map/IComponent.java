/*
 * Lifecycle contract for a map element built from data of type T, identified by a string ID and
 * reporting a visibility status that create, update, show, hide and destroy change.
 */
package com.elbevan.delivery.map;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IComponent<T> {
    String LOCATION_ID = "LOCATION_ID";
    String START_END_MARKER_ID = "START_END_MARKER_ID";
    String DEPARTURE_ID = "DEPARTURE_ID";
    String WALK_ROUTE_ID = "WALK_ROUTE_ID";
    String SLIDING_ID = "SLIDING_ID";

    /**
     * Source-retention annotations checked by lint only, limiting getID and getStatus to the
     * listed constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {START_END_MARKER_ID, DEPARTURE_ID, WALK_ROUTE_ID, SLIDING_ID})
    @interface COMPONENT_ID {
    }

    int STATUS_NONE = 0;
    int STATUS_HIDE = 1;
    int STATUS_SHOW = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {STATUS_NONE, STATUS_HIDE, STATUS_SHOW})
    @interface COMPONENT_STATUS {
    }

    boolean create(T data);

    void update(T data);

    void destroy();

    void hide();

    void show();

    @COMPONENT_STATUS
    int getStatus();

    @COMPONENT_ID
    String getID();
}
