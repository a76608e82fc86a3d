/*
 * Wraps a list of T decoded from a backend reply and tells whether it holds any items.
 */
package com.elbevan.delivery.model;

import java.util.List;

/**
 * A list reply from the backend; the items are under the JSON key "mList".
 */
public class ListModel<T> {

    public List<T> mList;

    /**
     * A missing list and an empty one both count as empty.
     */
    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }
}
