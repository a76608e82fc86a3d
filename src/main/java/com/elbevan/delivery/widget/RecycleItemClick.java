/*
 * The callback BaseRecyclerAdapter uses to report item clicks, with the position looked up when
 * the click happens.
 */
package com.elbevan.delivery.widget;

import android.view.View;

/**
 * A click on a list item or on one of its views; position is the item's adapter position.
 */
public interface RecycleItemClick {
    void onItemClick(View view, int position);
}
